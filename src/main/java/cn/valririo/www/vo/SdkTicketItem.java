/*
 * Models one line of a sale ticket as a mutable bean: quantities and money as BigDecimal, flags as
 * ints, optional ids as boxed Longs, and lists of serial numbers, batch costs, discounts, guiders
 * and attributes. Links point down to product and package data and back up to the owning ticket
 * through sdkTicket. clone gives a shallow copy, so the copy and the original share every list and
 * nested object. Getters hand out the stored references directly, and several fields have a setter
 * but no getter in this class.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.ProductExtPrice;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A line of a ticket: the product sold, quantity, prices, discounts and what it was sold with.
 */
public class SdkTicketItem implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so 0 until set, either by setUid or by the one-argument constructor.
     */
    private long uid;
    private String name;
    /**
     * The BigDecimal amount fields start as null; arithmetic such as quantity.multiply(sellPrice)
     * throws NullPointerException until both values have been set.
     */
    private BigDecimal quantity;
    private BigDecimal sellPrice;
    private BigDecimal buyPrice;
    private BigDecimal customerPrice;
    private BigDecimal customerDiscount;
    private BigDecimal discount;
    private BigDecimal discountedSellPrice;
    /**
     * sellAmount, totalAmount and totalProfit are stored values; nothing in this class derives
     * them from quantity and prices, so a caller that changes quantity must update them too.
     */
    private BigDecimal sellAmount;
    private BigDecimal totalAmount;
    private BigDecimal totalProfit;
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    /**
     * Same type as quantity but stored on its own; nothing here keeps it in step with quantity.
     */
    private BigDecimal oldQty;
    private String remarks;
    private String giveReason;
    private String productAttribute1;
    private String productAttribute2;
    /**
     * Stored as free text with no date format checked; shelfLife beside it is an int that defaults
     * to 0.
     */
    private String productionDate;
    private int shelfLife;
    /**
     * These int flags default to 0 and accept any int; this class gives no meaning to their values
     * and does no range check.
     */
    private int isCustomerDiscount;
    private int isNewlyProduct;
    private int isNoCode;
    private int disableMergeAndSplit;
    /**
     * Boxed type: null means not set, which stays distinct from 0.
     */
    private Integer caseProductDiningMode;
    /**
     * These boxed Long ids start as null, so unboxing, as in long id = getCashierUid(), throws
     * NullPointerException when the value was never set; check for null first.
     */
    private Long cashierUid;
    private Long groupUId;
    private Long groupBatchUId;
    private Long kitchenOrderItemUid;
    private Long packageUid;
    private Long originalTicketItemUid;
    private Long productOrderItemId;
    /**
     * Unlike the ids above this is a primitive long, so an unset value reads as 0 and cannot be
     * told apart from an explicit 0.
     */
    private long promotionPassProductUid;
    private String operateDiscountDatetime;
    private String selfServiceOrderExtData;
    /**
     * The list fields start as null, not empty, so callers must check for null before iterating or
     * adding.
     */
    private List<String> discountTypes;
    private List<String> productSns;
    private List<String> productTraceAbilityCodes;
    private List<String> tagWeighLogSns;
    private List<String> rfidCardEpcs;
    private List<ProductBatchCost> batchCosts;
    private List<SdkDiscountDetail> discountDetails;
    private List<SdkSaleGuider> sdkSaleGuiders;
    private List<SdkGuider> sdkGuiders;
    private List<SdkProductAttribute> sdkProductAttributes;
    private List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders;
    /**
     * Declared as the concrete ArrayList, so its setter accepts only an ArrayList and not any
     * List.
     */
    private ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList;
    private ProductExtPrice productExtPrice;
    private SdkProductPackageOption productPackageOption;
    private SdkCustomerPassProductCost sdkCustomerPassProductCost;
    private SdkPromotionRule sdkPromotionRule;
    private SdkTicketCycleProduct sdkTicketCycleProduct;
    private TicketItemPackage ticketItemPackage;
    private TicketItemStandardPackage ticketItemStandardPackage;
    private SdkProduct sdkProduct;
    /**
     * Back reference to the ticket that owns this line; since it is not transient, serializing an
     * item also writes the referenced ticket, which then has to be Serializable as well.
     */
    private SdkTicket sdkTicket;

    /**
     * Leaves uid at 0 and every reference field null.
     */
    public SdkTicketItem() {
    }

    /**
     * Sets only uid; every other field keeps the same default as with the no-argument constructor.
     */
    public SdkTicketItem(long uid) {
        this.uid = uid;
    }

    /**
     * Works because the class implements Cloneable; Object.clone copies fields one by one, so the
     * clone gets the same list instances and nested objects as the original, and editing a list
     * through one shows up in the other. Copy any list that must differ before changing it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getDiscountedSellPrice() {
        return discountedSellPrice;
    }

    public void setDiscountedSellPrice(BigDecimal discountedSellPrice) {
        this.discountedSellPrice = discountedSellPrice;
    }

    public BigDecimal getSellAmount() {
        return sellAmount;
    }

    public void setSellAmount(BigDecimal sellAmount) {
        this.sellAmount = sellAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public BigDecimal getOldQty() {
        return oldQty;
    }

    public void setOldQty(BigDecimal oldQty) {
        this.oldQty = oldQty;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * No getter for giveReason exists in this class; the field is still carried by Java
     * serialization because it is not transient. The same holds for the two product attributes,
     * isNewlyProduct, operateDiscountDatetime, rfidCardEpcs, the reminders list and
     * productPackageOption below.
     */
    public void setGiveReason(String giveReason) {
        this.giveReason = giveReason;
    }

    public void setProductAttribute1(String productAttribute1) {
        this.productAttribute1 = productAttribute1;
    }

    public void setProductAttribute2(String productAttribute2) {
        this.productAttribute2 = productAttribute2;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public int getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(int shelfLife) {
        this.shelfLife = shelfLife;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public void setIsNewlyProduct(int isNewlyProduct) {
        this.isNewlyProduct = isNewlyProduct;
    }

    public int getIsNoCode() {
        return isNoCode;
    }

    public void setIsNoCode(int isNoCode) {
        this.isNoCode = isNoCode;
    }

    /**
     * Returns the raw int flag as stored; callers decide what each value means.
     */
    public int getDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    public void setDisableMergeAndSplit(int disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    public Integer getCaseProductDiningMode() {
        return caseProductDiningMode;
    }

    public void setCaseProductDiningMode(Integer caseProductDiningMode) {
        this.caseProductDiningMode = caseProductDiningMode;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public Long getGroupUId() {
        return groupUId;
    }

    public void setGroupUId(Long groupUId) {
        this.groupUId = groupUId;
    }

    public Long getGroupBatchUId() {
        return groupBatchUId;
    }

    public void setGroupBatchUId(Long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public Long getKitchenOrderItemUid() {
        return kitchenOrderItemUid;
    }

    public void setKitchenOrderItemUid(Long kitchenOrderItemUid) {
        this.kitchenOrderItemUid = kitchenOrderItemUid;
    }

    public Long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(Long packageUid) {
        this.packageUid = packageUid;
    }

    public Long getOriginalTicketItemUid() {
        return originalTicketItemUid;
    }

    public void setOriginalTicketItemUid(Long originalTicketItemUid) {
        this.originalTicketItemUid = originalTicketItemUid;
    }

    public Long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(Long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public long getPromotionPassProductUid() {
        return promotionPassProductUid;
    }

    public void setPromotionPassProductUid(long promotionPassProductUid) {
        this.promotionPassProductUid = promotionPassProductUid;
    }

    public void setOperateDiscountDatetime(String operateDiscountDatetime) {
        this.operateDiscountDatetime = operateDiscountDatetime;
    }

    public String getSelfServiceOrderExtData() {
        return selfServiceOrderExtData;
    }

    public void setSelfServiceOrderExtData(String selfServiceOrderExtData) {
        this.selfServiceOrderExtData = selfServiceOrderExtData;
    }

    /**
     * Returns the stored list itself, not a copy; adding to or removing from it changes this item
     * directly, and the same is true of the other list getters below.
     */
    public List<String> getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(List<String> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public List<String> getProductSns() {
        return productSns;
    }

    public void setProductSns(List<String> productSns) {
        this.productSns = productSns;
    }

    public List<String> getProductTraceAbilityCodes() {
        return productTraceAbilityCodes;
    }

    public void setProductTraceAbilityCodes(List<String> productTraceAbilityCodes) {
        this.productTraceAbilityCodes = productTraceAbilityCodes;
    }

    public List<String> getTagWeighLogSns() {
        return tagWeighLogSns;
    }

    public void setTagWeighLogSns(List<String> tagWeighLogSns) {
        this.tagWeighLogSns = tagWeighLogSns;
    }

    public void setRfidCardEpcs(List<String> rfidCardEpcs) {
        this.rfidCardEpcs = rfidCardEpcs;
    }

    /**
     * Null until setBatchCosts runs; the setter keeps the caller's list reference, so later
     * changes by the caller also change this item.
     */
    public List<ProductBatchCost> getBatchCosts() {
        return batchCosts;
    }

    public void setBatchCosts(List<ProductBatchCost> batchCosts) {
        this.batchCosts = batchCosts;
    }

    public List<SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public List<SdkSaleGuider> getSdkSaleGuiders() {
        return sdkSaleGuiders;
    }

    public void setSdkSaleGuiders(List<SdkSaleGuider> sdkSaleGuiders) {
        this.sdkSaleGuiders = sdkSaleGuiders;
    }

    public List<SdkGuider> getSdkGuiders() {
        return sdkGuiders;
    }

    public void setSdkGuiders(List<SdkGuider> sdkGuiders) {
        this.sdkGuiders = sdkGuiders;
    }

    public List<SdkProductAttribute> getSdkProductAttributes() {
        return sdkProductAttributes;
    }

    public void setSdkProductAttributes(List<SdkProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }

    public void setTicketItemNextConsumptionReminders(List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders) {
        this.ticketItemNextConsumptionReminders = ticketItemNextConsumptionReminders;
    }

    /**
     * Returns the ArrayList itself, so the caller can modify the item's rule list in place.
     */
    public ArrayList<MatchSceneMarketingRule> getMatchSceneMarketingRuleList() {
        return matchSceneMarketingRuleList;
    }

    public void setMatchSceneMarketingRuleList(ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList) {
        this.matchSceneMarketingRuleList = matchSceneMarketingRuleList;
    }

    public ProductExtPrice getProductExtPrice() {
        return productExtPrice;
    }

    public void setProductExtPrice(ProductExtPrice productExtPrice) {
        this.productExtPrice = productExtPrice;
    }

    public void setProductPackageOption(SdkProductPackageOption productPackageOption) {
        this.productPackageOption = productPackageOption;
    }

    public SdkCustomerPassProductCost getSdkCustomerPassProductCost() {
        return sdkCustomerPassProductCost;
    }

    public void setSdkCustomerPassProductCost(SdkCustomerPassProductCost sdkCustomerPassProductCost) {
        this.sdkCustomerPassProductCost = sdkCustomerPassProductCost;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public SdkTicketCycleProduct getSdkTicketCycleProduct() {
        return sdkTicketCycleProduct;
    }

    /**
     * Keeps the given instance, so later edits to that SdkTicketCycleProduct are seen through this
     * item.
     */
    public void setSdkTicketCycleProduct(SdkTicketCycleProduct sdkTicketCycleProduct) {
        this.sdkTicketCycleProduct = sdkTicketCycleProduct;
    }

    public TicketItemPackage getTicketItemPackage() {
        return ticketItemPackage;
    }

    public void setTicketItemPackage(TicketItemPackage ticketItemPackage) {
        this.ticketItemPackage = ticketItemPackage;
    }

    public TicketItemStandardPackage getTicketItemStandardPackage() {
        return ticketItemStandardPackage;
    }

    public void setTicketItemStandardPackage(TicketItemStandardPackage ticketItemStandardPackage) {
        this.ticketItemStandardPackage = ticketItemStandardPackage;
    }

    /**
     * May be null; the class does not check that sdkProduct matches uid or name.
     */
    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public SdkTicket getSdkTicket() {
        return sdkTicket;
    }

    /**
     * Only stores the reference; it does not touch the ticket object.
     */
    public void setSdkTicket(SdkTicket sdkTicket) {
        this.sdkTicket = sdkTicket;
    }

}
