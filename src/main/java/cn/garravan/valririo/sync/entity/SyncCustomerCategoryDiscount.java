/*
 * Links a customer category to a product category with a discount. The product category is
 * identified by productCategoryUserId and productCategoryUid together, which can be set but have
 * no getter here.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * A customer category's discount on a product category.
 */
public class SyncCustomerCategoryDiscount extends Entity {

    private int userId;
    private long uid;
    private long customerCategoryUid;
    /**
     * The product category's own userId is kept apart from this record's userId, so the two may
     * differ.
     */
    private int productCategoryUserId;
    private long productCategoryUid;
    /**
     * Null until set; compare discounts with compareTo, since BigDecimal equals counts scale and
     * treats 0.9 and 0.90 as different.
     */
    private BigDecimal discount;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public void setProductCategoryUserId(int productCategoryUserId) {
        this.productCategoryUserId = productCategoryUserId;
    }

    public void setProductCategoryUid(long productCategoryUid) {
        this.productCategoryUid = productCategoryUid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }
}
