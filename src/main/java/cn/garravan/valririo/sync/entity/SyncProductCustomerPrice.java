/*
 * Member price of a product: productUid and price can be read and written, while baseQuantity has
 * only a getter, so nothing in this class sets it and it stays null unless filled from outside.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * A product's price for customers (member price) and its base quantity.
 */
public class SyncProductCustomerPrice extends Entity {

    private long productUid;
    private BigDecimal price;
    private BigDecimal baseQuantity;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getBaseQuantity() {
        return baseQuantity;
    }
}
