/*
 * Mutable line of a sale summary that files a product under its category name with a BigDecimal
 * quantity and amount. No arithmetic happens here.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

/**
 * A product line of the sale summary.
 */
public class SdkSaleProduct {

    private String categoryName;
    private String productName;
    private BigDecimal qty;
    /**
     * Set on its own, independent of qty; nothing here multiplies qty by a price, so the caller
     * keeps the two consistent.
     */
    private BigDecimal amount;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
