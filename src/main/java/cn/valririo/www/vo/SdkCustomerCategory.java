/*
 * A member level with uid, name, discount, a boxed point flag, a purchase amount and an enable
 * flag.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A member level (customer category) with its discount.
 */
public class SdkCustomerCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String name;
    // percent, 100 = no discount
    private BigDecimal discount;
    /**
     * Boxed Integer, so it can be null as well as a number; unboxing a null throws
     * NullPointerException.
     */
    private Integer isPoint;
    /**
     * Has only a getter here, so it stays null unless deserialization fills it.
     */
    private BigDecimal purchaseAmount;
    /**
     * No accessor here; it keeps its default 0 unless deserialization fills it.
     */
    private int enable;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public Integer getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(Integer isPoint) {
        this.isPoint = isPoint;
    }

    public BigDecimal getPurchaseAmount() {
        return purchaseAmount;
    }

}
