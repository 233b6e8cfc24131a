/*
 * Reports one print job's progress as a mutable bean filled through setters after the no-argument
 * constructor. status uses the codes in the class comment, and printErrorMsg only has meaning
 * alongside the failure code. Unset fields keep 0 or null.
 */
package cn.valririo.www.otto;

import cn.valririo.www.hardware.printer.oject.BasePrintJob;

/**
 * Progress of one print job on a printer: status 3 printed, 4 failed (printErrorMsg says why).
 */
public class PrintEvent {
    private int type;
    private long uid;
    private BasePrintJob printJob;
    /**
     * Declared as a raw Class, so any class object can be stored; nothing in this class ties it to
     * printJob's own type.
     */
    private Class clazz;
    private int qty;
    /**
     * This is 0 until setStatus is called, and 0 is neither of the two listed states.
     */
    private int status;
    private String printErrorMsg;
    private String extra;

    public PrintEvent() {
    }

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public BasePrintJob getPrintJob() {
        return printJob;
    }

    public Class getClazz() {
        return clazz;
    }

    public int getQty() {
        return qty;
    }

    public int getStatus() {
        return status;
    }

    public String getPrintErrorMsg() {
        return printErrorMsg;
    }

    public String getExtra() {
        return extra;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPrintJob(BasePrintJob printJob) {
        this.printJob = printJob;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPrintErrorMsg(String printErrorMsg) {
        this.printErrorMsg = printErrorMsg;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
