package cn.valririo.www.otto;

/**
 * A message to show the user as a toast. type 1 carries a printer error in data1 (the
 * error) and data2 (its code).
 */
public class ToastEvent {
    private int type;
    private String msg;
    private String errorMsg;
    private String data1;
    private String data2;

    public ToastEvent() {
    }

    public ToastEvent(String msg) {
        this.msg = msg;
    }

    public ToastEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }
}
