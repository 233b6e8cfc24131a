/*
 * Carries a product request as its slip prints it: header values (time, remark, total quantity and
 * amount) plus an array of product lines. The outer class has getters and setters, while the
 * nested item class offers only getters, so this class gives no way to fill an item. Totals and
 * items are set independently.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

/**
 * A product request (requisition) as its slip prints it.
 */
public class ProductRequestPrintModel {

    /**
     * Date and time kept as text exactly as given; it is never parsed here.
     */
    private String datetime;
    private String remark;
    /**
     * Set apart from the items, so nothing here keeps it equal to the sum of the item quantities.
     */
    private BigDecimal quantity;
    /**
     * Likewise independent of the item prices; no total is computed in this class.
     */
    private BigDecimal totalAmount;
    /**
     * The setter stores the caller's array and the getter returns that same array, so changes made
     * through either reference show in both.
     */
    private ProductRequestProductItemPrintModel[] items;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public ProductRequestProductItemPrintModel[] getItems() {
        return items;
    }

    public void setItems(ProductRequestProductItemPrintModel[] items) {
        this.items = items;
    }

    /** One product of the request. */
    public static class ProductRequestProductItemPrintModel {
        /**
         * Item fields have getters only; no setter or constructor in this class assigns them.
         */
        private String productName;
        private String productUnitName;
        private String specification;
        private String color;
        private String size;
        private BigDecimal quantity;
        /**
         * Sell price and price are separate values, and the code does not derive one from the
         * other.
         */
        private BigDecimal sellPrice;
        private BigDecimal price;

        public String getProductName() {
            return productName;
        }

        public String getProductUnitName() {
            return productUnitName;
        }

        public String getSpecification() {
            return specification;
        }

        public String getColor() {
            return color;
        }

        public String getSize() {
            return size;
        }

        public BigDecimal getQuantity() {
            return quantity;
        }

        public BigDecimal getSellPrice() {
            return sellPrice;
        }

        public BigDecimal getPrice() {
            return price;
        }
    }
}
