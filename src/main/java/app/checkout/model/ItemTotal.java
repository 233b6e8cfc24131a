/*
 * Pairs a quantity with an amount and compares them by value.
 */
package app.checkout.model;

import java.math.BigDecimal;
import java.util.Objects;

public class ItemTotal {
    private long quantity;
    private BigDecimal amount;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    /**
     * Two totals are equal when their quantities match and their amounts are both null or equal by
     * BigDecimal.equals. That check also compares scale, so 1.0 and 1.00 differ. hashCode uses the
     * same two fields, so equal totals hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ItemTotal itemTotal = (ItemTotal) o;
        return quantity == itemTotal.quantity && Objects.equals(amount, itemTotal.amount);
    }

    @Override
    public int hashCode() {
        return Objects.hash(quantity, amount);
    }
}
