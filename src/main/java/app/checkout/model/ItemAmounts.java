package app.checkout.model;

import java.math.BigDecimal;

/**
 * Every field is a long or a BigDecimal, and BigDecimal is immutable. The shallow clone below
 * therefore yields an independent copy.
 */
public class ItemAmounts implements Cloneable {
    private BigDecimal discount;
    private long itemId;
    private BigDecimal cost;
    private BigDecimal price;

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    /**
     * The class implements Cloneable, so super.clone does not throw and the null return is not
     * reached.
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
