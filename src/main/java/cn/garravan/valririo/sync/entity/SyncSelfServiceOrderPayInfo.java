/*
 * Records one payment made against a self-service order: which order, when, by which pay method,
 * how much, an external order number and a state code. Values are stored and returned unchanged,
 * with no parsing or validation.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * A payment of a self-service order.
 */
public class SyncSelfServiceOrderPayInfo extends Entity {

    private int userId;
    /**
     * A long, the same type as SyncSelfServiceOrder's id, with the order number below carried
     * alongside it.
     */
    private long productOrderId;
    private String orderNo;
    /**
     * The time is kept as a String, not a Date, so nothing here parses or checks its format.
     */
    private String datetime;
    /**
     * A pay method code with its display name; the two fields are set separately, and nothing here
     * keeps them in step.
     */
    private int payMethodCode;
    private String payMethodName;
    /**
     * BigDecimal holds the amount exactly, so 0.1 plus 0.2 sums to exactly 0.3; it is null until
     * set.
     */
    private BigDecimal payAmount;
    /**
     * A second order number held next to orderNo, stored as text.
     */
    private String extendOrderNo;
    /**
     * An int state code that reads as 0 when never set.
     */
    private int state;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(long productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public String getExtendOrderNo() {
        return extendOrderNo;
    }

    public void setExtendOrderNo(String extendOrderNo) {
        this.extendOrderNo = extendOrderNo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
