/*
 * Records a coupon created for a customer at checkout, tied to a ticket, a customer and a
 * promotion coupon by their uids, along with a send state. The uids are primitive longs, so they
 * read 0 until set.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A coupon made for a customer at checkout, and whether it was sent.
 */
public class SdkCreateCoupon implements Serializable {

    /**
     * The coupon code is text and is null until set.
     */
    private String code;
    private long ticketUid;
    private long customerUid;
    private long promotionCouponUid;
    /**
     * The send state has a setter only, so this class never reads it back; it is an int code with
     * no range check.
     */
    private int sendState;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }
}
