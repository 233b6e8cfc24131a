/*
 * Read-only order item awaiting allocation, with its keys, its product and two quantity-unit
 * pairs.
 */
package cn.valririo.www.mo.sorting;

import java.math.BigDecimal;

/**
 * An order item that needs sorting (allocation).
 */
public class NeedAllocationOrderItem {

    /**
     * These two keys are what an AllocationItem carries to point back at this item.
     */
    private String orderSourceKey;
    private String orderItemSourceKey;
    private long productUid;
    private String productName;
    /**
     * The current quantity and unit name. originalRequestQuantity with its own unit name keeps
     * what was first asked for, which may use another unit.
     */
    private BigDecimal quantity;
    private String productUnitName;
    private BigDecimal originalRequestQuantity;
    private String originalRequestProductUnitName;

    public String getOrderSourceKey() {
        return orderSourceKey;
    }

    public String getOrderItemSourceKey() {
        return orderItemSourceKey;
    }

    public long getProductUid() {
        return productUid;
    }

    public String getProductName() {
        return productName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public BigDecimal getOriginalRequestQuantity() {
        return originalRequestQuantity;
    }

    public String getOriginalRequestProductUnitName() {
        return originalRequestProductUnitName;
    }
}
