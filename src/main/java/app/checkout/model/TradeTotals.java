/*
 * Holds a point exchange setting: the gift uid and user, the points and money required, a gift
 * quantity, limits per person and in total, the quantity already exchanged and a list of
 * ItemAmounts. OrderSnapshot compares snapshots by getRecordId and clones this object when copying
 * itself. The uid field is reached through several names, noted below.
 */
package app.checkout.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TradeTotals implements Cloneable {
    private Long giftUid;
    private Integer exchangePersonLimit;
    private BigDecimal giftQuantity;
    private Integer exchangedQuantity;
    private BigDecimal pointToExchange;
    private BigDecimal amountToExchange;
    private long uid;
    private Integer giftUserId;
    /**
     * Boxed, like the other Integer limits here, so it may be null.
     */
    private Integer maxQuantity;
    /**
     * Starts empty and is returned live. clone shares this list with the copy, so adding an item
     * through either one affects both.
     */
    private List<ItemAmounts> items = new ArrayList<>();

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

    public Integer getExchangePersonLimit() {
        return exchangePersonLimit;
    }

    public void setExchangePersonLimit(Integer exchangePersonLimit) {
        this.exchangePersonLimit = exchangePersonLimit;
    }

    public Integer getExchangedQuantity() {
        return exchangedQuantity;
    }

    public void setExchangedQuantity(Integer exchangedQuantity) {
        this.exchangedQuantity = exchangedQuantity;
    }

    public BigDecimal getGiftQuantity() {
        return giftQuantity;
    }

    public void setGiftQuantity(BigDecimal giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    public Long getGiftUid() {
        return giftUid;
    }

    public void setGiftUid(Long giftUid) {
        this.giftUid = giftUid;
    }

    public List<ItemAmounts> getItems() {
        return items;
    }

    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public void setGiftUserId(Integer giftUserId) {
        this.giftUserId = giftUserId;
    }

    public void setMaxQuantity(Integer maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public BigDecimal getPointToExchange() {
        return pointToExchange;
    }

    public void setPointToExchange(BigDecimal pointToExchange) {
        this.pointToExchange = pointToExchange;
    }

    /**
     * Returns uid; getUid returns the same value boxed as a Long.
     */
    public long getRecordId() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public TradeTotals clone() {
        try {
            return (TradeTotals) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Long getUid() {
        return uid;
    }

    /**
     * Writes uid, so it changes getRecordId and getUid and with them the result of
     * OrderSnapshot.isSameState.
     */
    public void setDayCount(long dayCount) {
        this.uid = dayCount;
    }
}
