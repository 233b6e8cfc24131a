/*
 * Holds one ticket in the form it is sent up to the server, with its items and the number of
 * upload attempts. Callers fill it through the setters. getReversedFlag turns the int reversed
 * field into a boolean, and resetPushRounding clears the rounding before sending.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A ticket as it is uploaded to the server (pos ticket add), with its upload state.
 */
public class SdkTicketAdd implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String sn;
    private String datetime;
    private long customerUid;
    private int refund;
    private int reversed;
    /**
     * Starts at 0 and changes only through setUploadCount; nothing in this class increments it.
     */
    private int uploadCount;
    /**
     * Null until set; after resetPushRounding it holds BigDecimal.ZERO rather than null, so a
     * later read gets a usable number.
     */
    private BigDecimal rounding;
    private List<SdkTicketItem> ticketItems;

    /** Whether this upload reverses (voids) a ticket. */
    public boolean getReversedFlag() {
        // Only the exact value 1 counts: reversed = 1 gives true, while 0, 2 or -1 all give false.
        return reversed == 1;
    }

    /** The rounding is not pushed with the ticket: the server works it out from the payments. */
    public void resetPushRounding() {
        rounding = BigDecimal.ZERO;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public int getRefund() {
        return refund;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public int getReversed() {
        return reversed;
    }

    public void setReversed(int reversed) {
        this.reversed = reversed;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * ticket; null until setTicketItems is called.
     */
    public List<SdkTicketItem> getTicketItems() {
        return ticketItems;
    }

    public void setTicketItems(List<SdkTicketItem> ticketItems) {
        this.ticketItems = ticketItems;
    }

}
