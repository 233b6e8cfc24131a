/*
 * Holds a summary made of a long uid, a BigDecimal quantity and two lists, one of MoneyTotals and
 * one of CountSummary. Getters return the live objects and setters store the given references, so
 * callers fill the lists in place through the getters. clone copies the fields shallowly, so the
 * original and the copy share both lists.
 */
package app.checkout.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 汇总对象：编号、金额及两组明细列表。
 */
public class CartSummary implements Cloneable {
    private long packageUid;
    private BigDecimal optionQuantity;
    private List<MoneyTotals> combos;
    private List<CountSummary> redemptionProducts;

    /**
     * Starts with a zero quantity and two empty lists, so the getters return non-null values until
     * a setter passes null. packageUid stays 0.
     */
    public CartSummary() {
        optionQuantity = BigDecimal.ZERO;
        combos = new ArrayList<>();
        redemptionProducts = new ArrayList<>();
    }

    public BigDecimal getOptionQuantity() {
        return optionQuantity;
    }

    /**
     * Shallow copy: combos and redemptionProducts are the same list objects in the copy, so adding to one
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

    public List<MoneyTotals> getCombos() {
        return combos;
    }

    public List<CountSummary> getRedemptionProducts() {
        return redemptionProducts;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setOptionQuantity(BigDecimal optionQuantity) {
        this.optionQuantity = optionQuantity;
    }

    public void setCombos(List<MoneyTotals> combos) {
        this.combos = combos;
    }

    public void setRedemptionProducts(List<CountSummary> redemptionProducts) {
        this.redemptionProducts = redemptionProducts;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }
}
