package cn.valririo.www.vo.cloudPrint;

import java.io.Serializable;

/**
 * The answer of the Xinye cloud printer API (0 = success).
 */
public class XPPrintResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
