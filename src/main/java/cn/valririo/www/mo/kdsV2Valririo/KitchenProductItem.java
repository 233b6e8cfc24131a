/*
 * Read-only line of a kitchen ticket: number label, name, quantity and one combined
 * remarks-and-attributes text.
 */
package cn.valririo.www.mo.kdsV2Valririo;

import java.math.BigDecimal;

/**
 * A product of a kitchen (KDS) ticket.
 */
public class KitchenProductItem {

    private String numberName;
    private String name;
    /**
     * BigDecimal, so fractional quantities fit without rounding.
     */
    private BigDecimal qty;
    private String remarksAndAttributes;

    public String getNumberName() {
        return numberName;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public String getRemarksAndAttributes() {
        return remarksAndAttributes;
    }
}
