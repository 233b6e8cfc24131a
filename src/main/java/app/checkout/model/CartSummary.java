package app.checkout.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 汇总对象：编号、金额及两组明细列表。
 */
public class CartSummary implements Cloneable {
    private long cartId;
    private BigDecimal changeAmount;
    private List<MoneyTotals> lines;
    private List<CountSummary> payments;

    /**
     * Starts with a zero amount and empty lists, so the getters return non-null values until a
     * setter replaces them.
     */
    public CartSummary() {
        changeAmount = BigDecimal.ZERO;
        lines = new ArrayList<>();
        payments = new ArrayList<>();
    }

    public BigDecimal getChangeAmount() {
        return changeAmount;
    }

    /**
     * Shallow copy: lines and payments are the same list objects in the copy, so adding to one
     * affects both. Cloneable means super.clone() does not throw here.
     */
    @Override
    public CartSummary clone() {
        CartSummary o = null;
        try {
            o = (CartSummary) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public List<MoneyTotals> getLines() {
        return lines;
    }

    public List<CountSummary> getPayments() {
        return payments;
    }

    public long getCartId() {
        return cartId;
    }

    public void setChangeAmount(BigDecimal changeAmount) {
        this.changeAmount = changeAmount;
    }

    public void setLines(List<MoneyTotals> lines) {
        this.lines = lines;
    }

    public void setPayments(List<CountSummary> payments) {
        this.payments = payments;
    }

    public void setCartId(long cartId) {
        this.cartId = cartId;
    }
}
