package cn.valririo.www.vo.cloudPrint;

import java.io.Serializable;

/**
 * The answer of the Chase cloud printer API ("0" = success).
 */
public class ChaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
