package cn.valririo.www.vo.cloudPrint;

import java.io.Serializable;

/**
 * The answer of the Feie cloud printer API.
 */
public class FeieResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

}
