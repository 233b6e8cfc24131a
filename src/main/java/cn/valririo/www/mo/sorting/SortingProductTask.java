/*
 * Mutable per-product task with the same product, quantity and unit data as
 * NeedAllocationOrderItem, but with setters so a task can be built and its quantity updated.
 */
package cn.valririo.www.mo.sorting;

import java.math.BigDecimal;

/**
 * A sorting task of one product, summed over orders.
 */
public class SortingProductTask {

    private long productUid;
    private String productName;
    /**
     * Read together with unitName; BigDecimal is immutable, so adding a quantity means calling
     * setQty with the result of add.
     */
    private BigDecimal qty;
    private String unitName;
    /**
     * The first-requested quantity and unit, kept apart from qty because they may use another
     * unit.
     */
    private BigDecimal originalRequestQuantity;
    private String originalRequestProductUnitName;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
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

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public BigDecimal getOriginalRequestQuantity() {
        return originalRequestQuantity;
    }

    public void setOriginalRequestQuantity(BigDecimal originalRequestQuantity) {
        this.originalRequestQuantity = originalRequestQuantity;
    }

    public String getOriginalRequestProductUnitName() {
        return originalRequestProductUnitName;
    }

    public void setOriginalRequestProductUnitName(String originalRequestProductUnitName) {
        this.originalRequestProductUnitName = originalRequestProductUnitName;
    }
}
