/*
 * Gives, for one product and one of its units, how many base units that unit counts as, plus int
 * flags for its role. Plain accessors store and return the values with no conversion.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * How many base units one unit of a product is.
 */
public class SyncProductUnitExchange extends Entity {

    private int userId;
    /**
     * The product uid and the unit uid together tell which product and which unit this ratio
     * belongs to.
     */
    private long productUid;
    private long productUnitUid;
    /**
     * BigDecimal keeps ratios exact: with a value of 12, three of this unit count as 36 base
     * units, and a value of 0.5 stays exactly 0.5 with no binary rounding. The value is null until
     * it is set.
     */
    private BigDecimal exchangeQuantity;
    /**
     * Flags are kept as ints, not booleans, so whatever number the sender used is held unchanged.
     */
    private int isBase;
    private int isRequest;
    private int enable;
    private int isStockTaking;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getExchangeQuantity() {
        return exchangeQuantity;
    }

    public void setExchangeQuantity(BigDecimal exchangeQuantity) {
        this.exchangeQuantity = exchangeQuantity;
    }

    public void setIsBase(int isBase) {
        this.isBase = isBase;
    }

    public void setIsRequest(int isRequest) {
        this.isRequest = isRequest;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setIsStockTaking(int isStockTaking) {
        this.isStockTaking = isStockTaking;
    }
}
