/*
 * Holds one exchange item's amounts: the points and money needed to exchange it, a gift quantity
 * and a uid, with plain accessors. TradeTotals keeps a list of these. clone is shallow, but
 * BigDecimal values are immutable, so a copy and its original cannot change each other through
 * them.
 */
package app.checkout.model;

import java.math.BigDecimal;

public class ItemAmounts implements Cloneable {
    private BigDecimal pointToExchange;
    private long uid;
    private BigDecimal giftQuantity;
    private BigDecimal amountToExchange;

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public BigDecimal getGiftQuantity() {
        return giftQuantity;
    }

    public BigDecimal getPointToExchange() {
        return pointToExchange;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

    public void setGiftQuantity(BigDecimal giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    public void setPointToExchange(BigDecimal pointToExchange) {
        this.pointToExchange = pointToExchange;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Object.clone copies all four fields; the catch branch does not run because the class
     * implements Cloneable.
     */
    @Override
    public ItemAmounts clone() {
        try {
            return (ItemAmounts) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
