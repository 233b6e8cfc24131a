/*
 * Carries one toast request. Three constructors cover a plain text toast, a typed toast whose
 * details are set afterwards, and an empty event. Any field left unset stays null, and type stays
 * 0.
 */
package cn.valririo.www.otto;

/**
 * A message to show the user as a toast. type 1 carries a printer error in printError (the
 * error) and printErrorCode (its code).
 */
public class ToastEvent {
    private int type;
    private String msg;
    /**
     * Separate from msg and printError. No constructor sets it; only setErrorMsg does.
     */
    private String errorMsg;
    private String printError;
    private String printErrorCode;

    public ToastEvent() {
    }

    /**
     * Leaves type at 0, so a text toast is never read as the printer-error type 1.
     */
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

    public String getPrintError() {
        return printError;
    }

    public String getPrintErrorCode() {
        return printErrorCode;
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

    public void setPrintError(String printError) {
        this.printError = printError;
    }

    public void setPrintErrorCode(String printErrorCode) {
        this.printErrorCode = printErrorCode;
    }
}
