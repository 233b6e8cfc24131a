/*
 * Holds one line item of an order as a mutable bean: identifiers, quantities, price and amount
 * fields, attribute and sub-item lists, plus nested payment and option objects. The constructor
 * seeds most amount fields with BigDecimal.ZERO and three price fields with
 * DecimalUtil.DEFAULT_VALUE, while the remaining BigDecimal fields start null. Identity for equals
 * and hashCode rests on skuId alone, so any collection or map holding these objects treats lines
 * with the same skuId as one. clone gives a shallow copy, and Java serialization drops the two
 * transient fields.
 */
package cn.valririo.www.hostclient.objects;

import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductUnit;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class AppRecognizer implements Serializable, Cloneable {
    /**
     * Java serialization compares this value when it reads a stored object, so changing it makes
     * previously serialized instances fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 3179160612483177775L;


    private long customerId;
    private String orderNo;
    private String barcode;
    private String tradeUid;
    private String receiptNo;
    private long pendingOrderId;
    private cn.valririo.www.hostclient.objects.Voucher payment;
    private List<SdkProductAttribute> attributes;
    private String productName;
    private DishesStatus customer;
    private String remark;
    private String memo;
    private String tag;
    private String code;

    private cn.valririo.www.hostclient.objects.OrderOptions options;


    private int count;
    private long createTime;
    private String shelfCode;

    private boolean selected;
    private String batchNo;

    private Long parentId;

    /**
     * Neither the constructor nor an initializer assigns this field, so it stays null until
     * setTotalAmount runs; the same holds for discountAmount, taxAmount, costPrice, originalPrice,
     * payAmount, discountRate, unitPrice and stockQty below, and arithmetic on any of them needs a
     * null check first.
     */
    private BigDecimal totalAmount;
    private Boolean checkedOut;
    private long weight;
    private long skuId;
    /**
     * Transient, so Java serialization skips it and a deserialized instance has items null
     * whatever was set before writing; clone still copies the reference.
     */
    private transient List<PendingOrderItemCombinedTableInfo> items;
    private int sortIndex;
    private long goodsCount;
    private long unitId;
    private long lastUpdate;
    private boolean gift;
    private BigDecimal unitPrice;
    private BigDecimal discountAmount;
    private BigDecimal taxAmount;
    private BigDecimal costPrice;
    private BigDecimal originalPrice;
    private BigDecimal payAmount;
    private BigDecimal discountRate;
    private String productCode;
    private long shopId;
    private BigDecimal stockQty;
    private String skuName;
    private BigDecimal sumAmount;
    private BigDecimal memberPrice;
    private BigDecimal standardPrice;
    private BigDecimal tradePrice;
    private BigDecimal serviceFee;
    private BigDecimal subtotal;
    private BigDecimal pendingAmount;
    private BigDecimal refundAmount;
    private BigDecimal loyaltyAmount;
    private BigDecimal couponAmount;
    /**
     * The initializer runs before the constructor body, so a new instance reports ZERO from
     * getSellPrice until setSellPrice replaces it; passing null there removes that default.
     */
    private BigDecimal sellPrice = BigDecimal.ZERO;
    private BigDecimal promotionAmount;
    /**
     * Also transient, so productUnit is null after deserialization as well as after construction.
     */
    private transient SdkProductUnit productUnit;

    private Boolean enabled;

    /**
     * Assigns defaults so the amount fields set here read ZERO rather than null before any setter
     * runs, letting callers add them without null checks; memberPrice, standardPrice and
     * tradePrice take DecimalUtil.DEFAULT_VALUE instead, whose value is defined in that class, and
     * enabled starts true.
     */
    public AppRecognizer() {
        memberPrice = DecimalUtil.DEFAULT_VALUE;
        standardPrice = DecimalUtil.DEFAULT_VALUE;
        tradePrice = DecimalUtil.DEFAULT_VALUE;
        serviceFee = BigDecimal.ZERO;
        subtotal = BigDecimal.ZERO;
        pendingAmount = BigDecimal.ZERO;
        refundAmount = BigDecimal.ZERO;
        loyaltyAmount = BigDecimal.ZERO;
        couponAmount = BigDecimal.ZERO;
        sumAmount = BigDecimal.ZERO;
        promotionAmount = BigDecimal.ZERO;
        productUnit = null;
        enabled = true;
    }

    /**
     * Compares skuId only; orderNo, count, prices and every other field are ignored, so two lines
     * for the same SKU on different orders are equal. Null or any non-AppRecognizer argument fails
     * the instanceof test and returns false.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof AppRecognizer) && getSkuId() == ((AppRecognizer) o).getSkuId();
    }

    /**
     * Folds the 64-bit skuId into 32 bits by XOR of its high and low halves, the same result as
     * Long.hashCode, which keeps it consistent with equals. Example: skuId 0x100000002 gives
     * 0x100000002 ^ 0x1 = 0x100000003, and the int cast keeps 3.
     */
    @Override
    public int hashCode() {
        long id = getSkuId();
        return (int) (id ^ (id >>> 32));
    }

    public Boolean getCheckedOut() {
        return checkedOut;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Voucher getPayment() {
        return payment;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getPendingOrderId() {
        return pendingOrderId;
    }

    public void setStandardPrice(BigDecimal standardPrice) {
        this.standardPrice = standardPrice;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setPayment(Voucher payment) {
        this.payment = payment;
    }

    public long getGoodsCount() {
        return goodsCount;
    }

    public void setPendingOrderId(long pendingOrderId) {
        this.pendingOrderId = pendingOrderId;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setGoodsCount(long goodsCount) {
        this.goodsCount = goodsCount;
    }

    public List<SdkProductAttribute> getAttributes() {
        return attributes;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Stores the given reference directly, so later changes the caller makes to that list show
     * through getAttributes, and clones share the same list.
     */
    public void setAttributes(List<SdkProductAttribute> attributes) {
        this.attributes = attributes;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public BigDecimal getStockQty() {
        return stockQty;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public BigDecimal getPendingAmount() {
        return pendingAmount;
    }

    public void setPendingAmount(BigDecimal pendingAmount) {
        this.pendingAmount = pendingAmount;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public BigDecimal getTradePrice() {
        return tradePrice;
    }

    public void setTradePrice(BigDecimal tradePrice) {
        this.tradePrice = tradePrice;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTradeUid() {
        return tradeUid;
    }

    public void setTradeUid(String tradeUid) {
        this.tradeUid = tradeUid;
    }

    public BigDecimal getSumAmount() {
        return sumAmount;
    }

    public void setSumAmount(BigDecimal sumAmount) {
        this.sumAmount = sumAmount;
    }

    public BigDecimal getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(BigDecimal discountRate) {
        this.discountRate = discountRate;
    }

    /**
     * Object.clone copies each field value, so the copy shares the same lists, Voucher,
     * OrderOptions and BigDecimal references with the original; editing the attributes list
     * through one is seen through the other, while shared BigDecimals cannot change because they
     * are immutable.
     */
    @Override
    public AppRecognizer clone() {
        try {
            return (AppRecognizer) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone cannot throw here and this branch is
            // unreachable in practice.
            throw new AssertionError(e);
        }
    }

    public String getShelfCode() {
        return shelfCode;
    }

    public void setShelfCode(String shelfCode) {
        this.shelfCode = shelfCode;
    }

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public cn.valririo.www.hostclient.objects.OrderOptions getOptions() {
        return options;
    }

    public BigDecimal getPromotionAmount() {
        return promotionAmount;
    }

    public void setPromotionAmount(BigDecimal promotionAmount) {
        this.promotionAmount = promotionAmount;
    }

    public String getBarcode() {
        return barcode;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }


    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public BigDecimal getLoyaltyAmount() {
        return loyaltyAmount;
    }

    public void setLoyaltyAmount(BigDecimal loyaltyAmount) {
        this.loyaltyAmount = loyaltyAmount;
    }

    public List<PendingOrderItemCombinedTableInfo> getItems() {
        return items;
    }

    public long getSkuId() {
        return skuId;
    }

    /**
     * Changes the key used by equals and hashCode; an instance already stored in a HashSet or as a
     * HashMap key must be removed before the change and re-added after, or later lookups land in
     * the wrong bucket and miss it.
     */
    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public String getRemark() {
        return remark;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public BigDecimal getMemberPrice() {
        return memberPrice;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public boolean isGift() {
        return gift;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setOptions(OrderOptions options) {
        this.options = options;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Keeps the caller's list reference without copying, and because the field is transient the
     * list is not written by Java serialization.
     */
    public void setItems(List<PendingOrderItemCombinedTableInfo> items) {
        this.items = items;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public BigDecimal getCostPrice() {
        return costPrice;
    }

    public void setMemberPrice(BigDecimal memberPrice) {
        this.memberPrice = memberPrice;
    }

    public DishesStatus getCustomer() {
        return customer;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCostPrice(BigDecimal costPrice) {
        this.costPrice = costPrice;
    }

    public void setCustomer(DishesStatus customer) {
        this.customer = customer;
    }

    public String getProductName() {
        return productName;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public long getWeight() {
        return weight;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public int getCount() {
        return count;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    public BigDecimal getStandardPrice() {
        return standardPrice;
    }
}
