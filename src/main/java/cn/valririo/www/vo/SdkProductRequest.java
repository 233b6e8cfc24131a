/*
 * Holds one stock request as a serializable bean: its uid, time, remarks, a sent flag and the
 * lines requested, each an SdkProductRequestItem.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A stock request (order of goods from the head office).
 */
public class SdkProductRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String datetime;
    private String remarks;
    private int isSent;
    private List<SdkProductRequestItem> sdkProductRequestItems;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * The sent flag is a plain int with no setter in this class, so on a request built with the
     * setters it stays 0.
     */
    public int getIsSent() {
        return isSent;
    }

    /**
     * Returns the list as held, not a copy, and null when nothing filled it.
     */
    public List<SdkProductRequestItem> getSdkProductRequestItems() {
        return sdkProductRequestItems;
    }

}
