/*
 * Holds one cart line: identifiers, prices, stock bounds, a dated validity window and a list of
 * SubItem children, mostly through plain accessors. calculateQuantity turns the stored quantity
 * into the count used in pricing. It reads the context's pass-product calculation method and, for
 * the Integer.MAX_VALUE marker, the pricing method, stockQty or the date window. The effective
 * price and quantity getters let override values win over the base ones when those are set.
 * Several extra accessors reach existing fields under pass-product names, so batchId, quantity,
 * maxStock, itemName and totalPrice each have more than one accessor.
 */
package app.checkout.model;

import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class CartItem implements Serializable, Cloneable {
    private static final long serialVersionUID = -2052968007679311623L;
    private long batchId;
    private Integer reorderLevel;
    private String barcode;
    private Long productId;
    private int categoryId;
    private int groupSize;
    private int packageSize;
    private BigDecimal costPrice;
    private BigDecimal overrideAmount;
    private Integer stockQty;
    private Integer maxStock;
    private long itemId;
    private Integer maxDiscount;
    private int quantity;
    private Integer minStock;
    private String itemName;
    private Integer memberLevel;
    private Integer pricingMethod;
    private long skuId;
    private BigDecimal unitPrice;
    private String unitName;
    private Timestamp endDate;
    private BigDecimal totalPrice;
    private Integer tierId;
    private Integer overrideQuantity;
    private Timestamp startDate;
    private Integer statusCode;
    /**
     * Starts as an empty list and no setter replaces it, so getSubItems always hands out this same
     * list and callers' additions land on the item.
     */
    private List<SubItem> subItems = new ArrayList<>();

    /**
     * Object.clone makes a shallow copy. Primitives are copied, but subItems, the BigDecimal
     * values and the Timestamp dates are shared with the original, so adding to the copy's
     * subItems also changes the original's list. The class implements Cloneable, so the catch
     * branch does not run.
     */
    @Override
    public CartItem clone() {
        try {
            return (CartItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns quantity unchanged unless the context's method is non-zero and quantity holds the
     * Integer.MAX_VALUE marker; only then does the pricing method pick the source. For example,
     * quantity 3 gives 3 under any method.
     */
    public int calculateQuantity(DiscountContext context) {
        int item_qty = quantity;
        // Method 0 uses the stored quantity as is and skips the marker check.
        if (context.getPassProductCalMethod() == 0) {
            item_qty = quantity;
        } else {
            // Integer.MAX_VALUE marks a quantity that is derived from the pricing method
            if (Integer.MAX_VALUE == quantity) {
                // pricingMethod is unboxed here, so it must be non-null whenever the marker is
                // set; method 0 leaves the marker value itself as the result.
                if (pricingMethod == 0) {
                    item_qty = quantity;
                } else if (pricingMethod == 1) {
                    // stockQty is unboxed as well, so a null stockQty throws NullPointerException
                    // on this path.
                    item_qty = stockQty;
                } else {
                    // Whole days between the two timestamps: the millisecond gap divided by
                    // 86,400,000 and truncated toward zero. Dates 36 hours apart give 129,600,000
                    // / 86,400,000 = 1, and an end before the start gives zero or a negative
                    // count. Both dates must be set.
                    long diffDays = (endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24);
                    item_qty = (int) diffDays;
                }
            }
        }
        return item_qty;
    }


    /**
     * setBuyPrice writes this same field, so whichever of the two runs last wins.
     */
    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    /**
     * Returns overrideAmount when it is non-null, else unitPrice, which may itself be null.
     */
    public BigDecimal getEffectivePrice() {
        return overrideAmount == null ? unitPrice : overrideAmount;
    }

    /**
     * A non-null overrideQuantity wins over quantity. This skips the marker handling in
     * calculateQuantity, so a marker quantity comes back as Integer.MAX_VALUE.
     */
    public int getEffectiveQuantity() {
        return overrideQuantity != null ? overrideQuantity : quantity;
    }

    public int getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(int packageSize) {
        this.packageSize = packageSize;
    }

    public long getBatchId() {
        return batchId;
    }

    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    public String getItemName() {
        return itemName;
    }

    public List<SubItem> getSubItems() {
        return subItems;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public long getSkuId() {
        return skuId;
    }

    public Long getProductId() {
        return productId;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public long getItemId() {
        return itemId;
    }

    public Integer getMinStock() {
        return minStock;
    }

    public Integer getMaxStock() {
        return maxStock;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setGroupSize(int groupSize) {
        this.groupSize = groupSize;
    }

    public void setPricingMethod(Integer pricingMethod) {
        this.pricingMethod = pricingMethod;
    }

    public void setCostPrice(BigDecimal costPrice) {
        this.costPrice = costPrice;
    }

    public void setMaxDiscount(Integer maxDiscount) {
        this.maxDiscount = maxDiscount;
    }

    public void setReorderLevel(Integer reorderLevel) {
        this.reorderLevel = reorderLevel;
    }

    public void setTierId(Integer tierId) {
        this.tierId = tierId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setMinStock(Integer minStock) {
        this.minStock = minStock;
    }

    public void setMaxStock(Integer maxStock) {
        this.maxStock = maxStock;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setStockQty(Integer stockQty) {
        this.stockQty = stockQty;
    }

    public void setStartDate(Timestamp startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Timestamp endDate) {
        this.endDate = endDate;
    }

    public void setMemberLevel(Integer memberLevel) {
        this.memberLevel = memberLevel;
    }

    // Names used by callers: batchId is the customer pass product uid, quantity its usable times,
    // maxStock its usage limit type (0 no limit) and itemName its name.
    public long getCustomerPassProductUid() {
        return batchId;
    }

    // No usage limit type stored counts as 0, no limit.
    public int getLimitType() {
        return maxStock == null ? 0 : maxStock;
    }

    /**
     * Unlike getLimitType, this returns maxStock as is, so null stays null.
     */
    public Integer getTimesLimitType() {
        return maxStock;
    }

    public int getUseTimes() {
        return quantity;
    }

    /**
     * Writes the same quantity field that setQuantity sets and calculateQuantity reads.
     */
    public void setUseTimes(int useTimes) {
        this.quantity = useTimes;
    }

    public String getProductName() {
        return itemName;
    }

    // The buy price is kept in totalPrice.
    public void setBuyPrice(BigDecimal buyPrice) {
        this.totalPrice = buyPrice;
    }
}
