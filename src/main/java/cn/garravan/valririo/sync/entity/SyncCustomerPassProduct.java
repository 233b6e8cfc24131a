/*
 * Tracks one customer's pass product: passProductUid points at the product, availableTimes counts
 * uses left out of totalTimes, and buyPrice is what was paid. passProductUid and totalTimes are
 * read-only here, while availableTimes and buyPrice can also be set.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * A customer's pass product (times card): uses left and its price.
 */
public class SyncCustomerPassProduct extends Entity {

    private long uid;
    private long passProductUid;
    /**
     * setAvailableTimes stores any int, so nothing here keeps it between 0 and totalTimes.
     */
    private int availableTimes;
    private int totalTimes;
    private BigDecimal buyPrice;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPassProductUid() {
        return passProductUid;
    }

    public int getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(int availableTimes) {
        this.availableTimes = availableTimes;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }
}
