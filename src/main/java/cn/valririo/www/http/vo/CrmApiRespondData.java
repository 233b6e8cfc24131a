package cn.valririo.www.http.vo;

import com.google.gson.annotations.SerializedName;

/**
 * The CRM service's reply envelope: code 0 means success, result holds the data.
 */
public class CrmApiRespondData<T> {
    private int code;
    @SerializedName(value = "msg", alternate = {"message"})
    private String msg;
    @SerializedName(value = "result", alternate = {"data"})
    private T result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
