/*
 * Holds a ticket line's original prices, with and without tax, as BigDecimal values, and is
 * Serializable so it can be stored or sent as a whole. The three totals are write-only through
 * this class, while the original sell price can be both set and read.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The original prices of a ticket line, with and without tax.
 */
public class ProductExtPrice implements Serializable {

    /**
     * Tax part of the original total, kept next to the with-tax and without-tax totals. Nothing
     * here checks that with-tax equals without-tax plus tax.
     */
    private BigDecimal totalOriginalTaxPrice;
    private BigDecimal totalOriginalPriceWithTax;
    private BigDecimal totalOriginalPriceWithoutTax;
    /**
     * A primitive-free BigDecimal field, so it reads null until setOriginalSellPrice is called.
     */
    private BigDecimal originalSellPrice;

    public void setTotalOriginalTaxPrice(BigDecimal totalOriginalTaxPrice) {
        this.totalOriginalTaxPrice = totalOriginalTaxPrice;
    }

    public void setTotalOriginalPriceWithTax(BigDecimal totalOriginalPriceWithTax) {
        this.totalOriginalPriceWithTax = totalOriginalPriceWithTax;
    }

    public void setTotalOriginalPriceWithoutTax(BigDecimal totalOriginalPriceWithoutTax) {
        this.totalOriginalPriceWithoutTax = totalOriginalPriceWithoutTax;
    }

    public BigDecimal getOriginalSellPrice() {
        return originalSellPrice;
    }

    public void setOriginalSellPrice(BigDecimal originalSellPrice) {
        this.originalSellPrice = originalSellPrice;
    }
}
