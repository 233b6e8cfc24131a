/*
 * Serializable record of one nutrient: a long uid, name, unit name, a quantity and the standard
 * quantity it is measured against. Only quantity can be written, and it is exposed under two
 * names: quantity and amount both read and write that single field.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A nutrient of a product, per standard quantity.
 */
public class SdkProductNutrient implements Serializable {

    private long nutrientUid;
    private String nutrientName;
    private String nutrientUnitName;
    private BigDecimal quantity;
    private BigDecimal standardQuantity;

    public long getNutrientUid() {
        return nutrientUid;
    }

    public String getNutrientName() {
        return nutrientName;
    }

    public String getNutrientUnitName() {
        return nutrientUnitName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getStandardQuantity() {
        return standardQuantity;
    }

    /** The nutrient's quantity; same as getQuantity(). */
    public BigDecimal getAmount() {
        return quantity;
    }

    /**
     * Writes the same field as setQuantity, so whichever of the two setters runs last decides the
     * value.
     */
    public void setAmount(BigDecimal amount) {
        this.quantity = amount;
    }
}
