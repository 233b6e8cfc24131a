/*
 * Serializable line of material use: the material's product uid, an optional unit uid, and the
 * quantity counted in that unit.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A material used to make a product: which product, unit and quantity.
 */
public class StockCost implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;
    /**
     * Boxed Long so it can be null when no unit is given, unlike the primitive product uid, which
     * defaults to 0.
     */
    private Long productUnitUid;
    /**
     * No setter exists for the quantity, so it stays null unless filled by deserialization.
     */
    private BigDecimal productUnitQuantity;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getProductUnitQuantity() {
        return productUnitQuantity;
    }

}
