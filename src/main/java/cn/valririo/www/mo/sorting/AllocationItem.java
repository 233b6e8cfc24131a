/*
 * Mutable record of one allocation against an order item, with a getter and setter per field. It
 * points back to the order item through the source type, order key and item key. It records the
 * allocated amount twice, in a main unit and an auxiliary unit, each as a unit uid plus a
 * quantity.
 */
package cn.valririo.www.mo.sorting;

import java.math.BigDecimal;
import java.util.Date;

/**
 * An allocation (sorting) done for an order item.
 */
public class AllocationItem {

    private long uid;
    /**
     * With orderSourceKey and orderItemSourceKey this matches the same-named keys of
     * NeedAllocationOrderItem.
     */
    private String orderSourceType;
    private String orderSourceKey;
    private String orderItemSourceKey;
    /**
     * The auxiliary unit uid and quantity belong together; a quantity means nothing without its
     * unit.
     */
    private long allocationAuxiliaryProductUnitUid;
    private BigDecimal allocationAuxiliaryQuantity;
    /**
     * The main unit pair, read the same way as the auxiliary pair above.
     */
    private long allocationProductUnitUid;
    private BigDecimal allocationQuantity;
    /**
     * Kept as text, not a number, so leading zeros or letters survive.
     */
    private String allocationNumber;
    /**
     * The setter keeps the given Date object itself, so changing that object later also changes
     * this record.
     */
    private Date createdDateTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getOrderSourceType() {
        return orderSourceType;
    }

    public void setOrderSourceType(String orderSourceType) {
        this.orderSourceType = orderSourceType;
    }

    public String getOrderSourceKey() {
        return orderSourceKey;
    }

    public void setOrderSourceKey(String orderSourceKey) {
        this.orderSourceKey = orderSourceKey;
    }

    public String getOrderItemSourceKey() {
        return orderItemSourceKey;
    }

    public void setOrderItemSourceKey(String orderItemSourceKey) {
        this.orderItemSourceKey = orderItemSourceKey;
    }

    public long getAllocationAuxiliaryProductUnitUid() {
        return allocationAuxiliaryProductUnitUid;
    }

    public void setAllocationAuxiliaryProductUnitUid(long allocationAuxiliaryProductUnitUid) {
        this.allocationAuxiliaryProductUnitUid = allocationAuxiliaryProductUnitUid;
    }

    public BigDecimal getAllocationAuxiliaryQuantity() {
        return allocationAuxiliaryQuantity;
    }

    public void setAllocationAuxiliaryQuantity(BigDecimal allocationAuxiliaryQuantity) {
        this.allocationAuxiliaryQuantity = allocationAuxiliaryQuantity;
    }

    public long getAllocationProductUnitUid() {
        return allocationProductUnitUid;
    }

    public void setAllocationProductUnitUid(long allocationProductUnitUid) {
        this.allocationProductUnitUid = allocationProductUnitUid;
    }

    public BigDecimal getAllocationQuantity() {
        return allocationQuantity;
    }

    public void setAllocationQuantity(BigDecimal allocationQuantity) {
        this.allocationQuantity = allocationQuantity;
    }

    public String getAllocationNumber() {
        return allocationNumber;
    }

    public void setAllocationNumber(String allocationNumber) {
        this.allocationNumber = allocationNumber;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }
}
