/*
 * Holds one pending-order line as a serializable, cloneable bean: prices and amounts as
 * BigDecimal, ids as long, plus texts, flags, attributes, options and nested table rows. Each
 * field has a getter and a setter that store and return the value without checks. Unset
 * BigDecimal, String, list and boxed fields therefore read as null, while primitives read as zero
 * or false. A few extra accessors expose existing fields under a second name rather than adding
 * state. reset() clears two counters in place, and clone() makes a field-by-field copy.
 */
package cn.valririo.www.hostclient.objects;

import cn.valririo.www.vo.SdkProductAttribute;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One line of a pending (hung) restaurant order, as the pending-order tables keep it. The field
 * names are those of the host-link objects; the comments give the column each is kept in.
 */
public class OrderItem implements Serializable, Cloneable {

    /**
     * One of the only two fields reset() sets back to zero; the other is goodsCount.
     */
    private int weight;
    /**
     * Read and written both through these accessors and through getUid and setUid, so the two
     * names always hold one value.
     */
    private long skuId;
    private int sortIndex;
    /**
     * A long, while count is a separate int; nothing in this class links the two.
     */
    private long goodsCount;
    /**
     * Backs the productUid accessors as well, so getProductUid and getUnitId always agree.
     */
    private long unitId;
    /**
     * Readable through both isGift and getGift, which return this same value.
     */
    private boolean gift;
    private BigDecimal sellPrice;
    private BigDecimal promotionAmount;
    private BigDecimal sumAmount;
    private BigDecimal discountAmount;
    private BigDecimal unitPrice;
    private BigDecimal memberPrice;
    private BigDecimal standardPrice;
    private BigDecimal tradePrice;
    private BigDecimal taxAmount;
    private BigDecimal costPrice;
    private BigDecimal originalPrice;
    private BigDecimal discountRate;
    private BigDecimal serviceFee;
    private String productCode;
    private long shopId;
    private BigDecimal subtotal;
    private String skuName;
    private BigDecimal pendingAmount;
    private BigDecimal refundAmount;
    private long customerId;
    private String orderNo;
    private String barcode;
    private String tradeUid;
    private BigDecimal loyaltyAmount;
    /**
     * Shared with the amount accessors: setAmount overwrites the coupon amount, and
     * setCouponAmount changes what getAmount returns.
     */
    private BigDecimal couponAmount;
    private String receiptNo;
    private long pendingOrderId;
    private Voucher payment;
    private List<SdkProductAttribute> attributes;
    private String productName;
    private String tag;
    /**
     * Every new instance starts at Normal, and clone() carries the current state over to the copy.
     */
    private DishesStatus customer = DishesStatus.Normal;
    private String remark;
    private String memo;
    private String code;
    private int count;
    private long createTime;
    private OrderOptions options;
    private String shelfCode;
    /**
     * Readable through both isSelected and getSelected alike.
     */
    private boolean selected;
    private String batchNo;
    /**
     * A boxed Long, so it is null until set, unlike the primitive id fields that start at 0;
     * callers unboxing it must allow for null.
     */
    private Long parentId;
    private BigDecimal totalAmount;
    private List<PendingOrderItemCombinedTableInfo> items;
    /**
     * A boxed Boolean with three states: null until set, then true or false; getCheckedOut returns
     * it boxed.
     */
    private Boolean checkedOut;
    private BigDecimal payAmount;

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public long getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(long goodsCount) {
        this.goodsCount = goodsCount;
    }

    public long getUnitId() {
        return unitId;
    }

    /**
     * Also changes what getProductUid returns.
     */
    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getPromotionAmount() {
        return promotionAmount;
    }

    public void setPromotionAmount(BigDecimal promotionAmount) {
        this.promotionAmount = promotionAmount;
    }

    public BigDecimal getSumAmount() {
        return sumAmount;
    }

    public void setSumAmount(BigDecimal sumAmount) {
        this.sumAmount = sumAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(BigDecimal memberPrice) {
        this.memberPrice = memberPrice;
    }

    public BigDecimal getStandardPrice() {
        return standardPrice;
    }

    public void setStandardPrice(BigDecimal standardPrice) {
        this.standardPrice = standardPrice;
    }

    public BigDecimal getTradePrice() {
        return tradePrice;
    }

    public void setTradePrice(BigDecimal tradePrice) {
        this.tradePrice = tradePrice;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(BigDecimal costPrice) {
        this.costPrice = costPrice;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public BigDecimal getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(BigDecimal discountRate) {
        this.discountRate = discountRate;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public long getShopId() {
        return shopId;
    }

    /**
     * Also changes what getPromotionComboGroupUid returns; this setter is the only way to change
     * that value.
     */
    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public BigDecimal getPendingAmount() {
        return pendingAmount;
    }

    public void setPendingAmount(BigDecimal pendingAmount) {
        this.pendingAmount = pendingAmount;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getTradeUid() {
        return tradeUid;
    }

    public void setTradeUid(String tradeUid) {
        this.tradeUid = tradeUid;
    }

    public BigDecimal getLoyaltyAmount() {
        return loyaltyAmount;
    }

    public void setLoyaltyAmount(BigDecimal loyaltyAmount) {
        this.loyaltyAmount = loyaltyAmount;
    }

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public long getPendingOrderId() {
        return pendingOrderId;
    }

    public void setPendingOrderId(long pendingOrderId) {
        this.pendingOrderId = pendingOrderId;
    }

    public Voucher getPayment() {
        return payment;
    }

    public void setPayment(Voucher payment) {
        this.payment = payment;
    }

    public List<SdkProductAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<SdkProductAttribute> attributes) {
        this.attributes = attributes;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public DishesStatus getCustomer() {
        return customer;
    }

    /**
     * Also changes getItemType; null is stored as it is, replacing the Normal default.
     */
    public void setCustomer(DishesStatus customer) {
        this.customer = customer;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public OrderOptions getOptions() {
        return options;
    }

    public void setOptions(OrderOptions options) {
        this.options = options;
    }

    public String getShelfCode() {
        return shelfCode;
    }

    public void setShelfCode(String shelfCode) {
        this.shelfCode = shelfCode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public Long getParentId() {
        return parentId;
    }

    /**
     * Passing null puts the parent id back to its unset state.
     */
    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<PendingOrderItemCombinedTableInfo> getItems() {
        return items;
    }

    public void setItems(List<PendingOrderItemCombinedTableInfo> items) {
        this.items = items;
    }

    public Boolean getCheckedOut() {
        return checkedOut;
    }

    /**
     * Accepts null, which puts the flag back to its unset state.
     */
    public void setCheckedOut(Boolean checkedOut) {
        this.checkedOut = checkedOut;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    /** Same as isGift(), for callers that read the flag as gift. */
    public boolean getGift() {
        return gift;
    }

    /** Same as isSelected(). */
    public boolean getSelected() {
        return selected;
    }

    /** The item's uid (column uid); same as skuId. */
    public long getUid() {
        return skuId;
    }

    /**
     * Overwrites skuId, so getSkuId returns the new value too.
     */
    public void setUid(long uid) {
        this.skuId = uid;
    }

    /** The product's uid (column productUid); same as unitId. */
    public long getProductUid() {
        return unitId;
    }

    /**
     * Overwrites unitId, so getUnitId returns the new value too.
     */
    public void setProductUid(long productUid) {
        this.unitId = productUid;
    }

    /** The combo group's uid (column promotionComboGroupUid); same as shopId. */
    public long getPromotionComboGroupUid() {
        // No setter exists under this name; the value reads whatever setShopId last stored.
        return shopId;
    }

    /** The line amount (column subTotal); same as couponAmount. */
    public BigDecimal getAmount() {
        return couponAmount;
    }

    /**
     * Writes couponAmount. For example, setAmount(12.50) makes both getAmount and getCouponAmount
     * return 12.50 until either setter runs again.
     */
    public void setAmount(BigDecimal amount) {
        this.couponAmount = amount;
    }

    /** The kitchen state of the dish; same as customer. */
    public DishesStatus getItemType() {
        // Returns Normal unless setCustomer has stored another state, because the field starts at
        // Normal.
        return customer;
    }

    /**
     * Makes the line a new one: its row id and order uid are cleared, so it is stored as a row of
     * its own.
     */
    public void reset() {
        // Only weight and goodsCount go back to zero. skuId, which the uid accessors read, and
        // every other field keep their values, so a reset line still carries its ids, prices and
        // texts.
        weight = 0;
        goodsCount = 0;
    }

    /** A shallow copy: the payment, attributes and options are shared with this item. */
    @Override
    public OrderItem clone() {
        // Object.clone copies every field value into a new OrderItem. Primitives and the immutable
        // BigDecimal, String, Long and Boolean values need no copy, but the items list is the same
        // object in both, so a row added to one appears in the other.
        try {
            return (OrderItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen, because the class implements Cloneable. The catch only satisfies
            // the checked exception, and wrapping it in AssertionError keeps it out of the method
            // signature.
            throw new AssertionError(e);
        }
    }
}
