/*
 * Copyable per-product amounts: a quantity and an addition money value, keyed by product and
 * package uids.
 */
package app.checkout.model;

import java.math.BigDecimal;

public class MoneyTotals implements Cloneable {
    private BigDecimal productQuantity;
    private BigDecimal additionMoney;
    private long productUid;
    private long packageUid;

    @Override
    public MoneyTotals clone() {
        MoneyTotals copy = null;

        try {
            // Object.clone copies the BigDecimal references, and BigDecimal is immutable, so one
            // copy can never change the other's amounts.
            copy = (MoneyTotals)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return copy;
    }

    public BigDecimal getAdditionMoney() {
        // A null value is replaced with ZERO and stored, so even after setAdditionMoney(null) the
        // next call returns ZERO, never null.
        if (additionMoney == null) {
            additionMoney = BigDecimal.ZERO;
        }

        return additionMoney;
    }

    /**
     * Unlike the addition money, this can return null.
     */
    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setAdditionMoney(BigDecimal additionMoney) {
        this.additionMoney = additionMoney;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }
}
