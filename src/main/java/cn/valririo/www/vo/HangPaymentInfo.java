/*
 * Describes one payment recorded against a pending order: the user, the order and customer uids,
 * the pay method name and code, the amount, the time as text, and the local and external order
 * numbers. userId has a setter but no getter, so it can be written but not read through this
 * class. All other fields have plain getters and setters without checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A payment made on a pending (hung) order before checkout.
 */
public class HangPaymentInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int userId;
    /**
     * The numeric uids default to 0, so an unset hangOrderUid or customerUid reads as 0 and cannot
     * be told apart from a real 0.
     */
    private long hangOrderUid;
    private long customerUid;
    private String payMethod;
    private int payMethodCode;
    /**
     * The amount starts as null rather than zero, so code that adds payment amounts must handle an
     * unset value.
     */
    private BigDecimal payAmount;
    private String payTime;
    /**
     * localOrderNo and externalOrderNo are independent strings. Nothing here requires either one
     * or links them.
     */
    private String localOrderNo;
    private String externalOrderNo;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

}
