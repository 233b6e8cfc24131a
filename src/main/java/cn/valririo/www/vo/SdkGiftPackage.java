/*
 * Holds a gift package's uid, name and sell price as a plain serializable bean with getters and
 * setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A gift package (bundle of cards/coupons) sold to customers.
 */
public class SdkGiftPackage implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String name;
    /**
     * Kept as BigDecimal so the price stays exact. Compare prices with compareTo, because equals
     * also compares scale: 2.0 and 2.00 are not equal.
     */
    private BigDecimal sellPrice;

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

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

}
