package cn.valririo.www.vo.cloudPrint;

import java.io.Serializable;

/**
 * The answer of the Yilianyun cloud printer API ("0" = success).
 */
public class YlyResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private String error;
    private T body;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

}
