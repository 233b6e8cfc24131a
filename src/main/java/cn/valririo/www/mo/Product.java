/*
 * Models one sale line around an SdkProduct and a quantity, plus many optional fields that other
 * code fills through plain getters and setters. Only a few members compute anything. The
 * constructor sets amount from sell price and qty. getPriceAfterDiscount, getSpecialPrice and
 * getOriginalAmount prefer a value already stored and fall back to figures worked out from amount,
 * qty and the product's sell price. getTagsAmount sums attribute prices, isAllSameProduct compares
 * two lines, and deepCopy clones a line through Java serialization. No setter recomputes anything,
 * so after changing qty, product or tags the caller must set the derived fields again.
 */
package cn.valririo.www.mo;

import app.variant.VariantSecond;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.PropertyMergeData;
import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.hostclient.objects.PendingOrderItemCombinedTableInfo;
import cn.valririo.www.mo.couponPaySwitch.V2.PrepareCouponResponse;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductPackageOption;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.TicketItemStandardPackage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * One line of a sale: a product, its quantity and line amount, with what the checkout engine,
 * the pending orders and the print jobs attach to it (tags, guiders, discounts, packages...).
 */
public class Product implements Serializable {

    /**
     * The catalogue product behind the line. The constructor, the price helpers and
     * isAllSameProduct all accept null here and then treat price and identity as unknown.
     */
    private SdkProduct sdkProduct;
    /**
     * May be null or zero; each price helper below states what it returns in those cases.
     */
    private BigDecimal qty;
    /**
     * The line total. Only the constructor and setAmount write it, so changing qty, product or
     * tags leaves it stale until a caller sets it again.
     */
    private BigDecimal amount;
    /**
     * Kept apart from qty; nothing here copies qty into it.
     */
    private BigDecimal oldQty;
    /**
     * Boxed, so it is null until set, unlike primitive ids such as hangItemUid and fenleVexUid,
     * which read 0.
     */
    private Long uid;
    private List<SdkProductAttribute> tags;
    private List<SdkGuider> sdkGuiders;
    private String remarks;
    private long hangItemUid;
    private long fenleVexUid;
    private Integer flag;
    private long orderBatchUid;
    private Long groupUid;
    /**
     * Starts at 0L while groupUid starts null, so a null check on one tells nothing about the
     * other.
     */
    private Long groupBatchUId = 0L;
    private long promotionUid;
    private BigDecimal promotionDiscount;
    private BigDecimal tickeItemDiscount;
    private BigDecimal manualDiscount;
    private Boolean manualGift;
    private String giftReason;
    private Long giftProductUid;
    private Long giftParentProductUid;
    /**
     * subTotal and sellAmount are stored as given and are never derived here from amount or qty.
     */
    private BigDecimal subTotal;
    private BigDecimal sellAmount;
    /**
     * When set, getOriginalAmount returns it unchanged, even if qty or the product changed
     * afterwards. Null lets that method compute the value instead.
     */
    private BigDecimal originalAmount;
    /**
     * When set, it replaces the product's sell price as the base that getSpecialPrice and
     * getOriginalAmount compare against or multiply.
     */
    private BigDecimal originalSellPrice;
    /**
     * When set, getPriceAfterDiscount returns it as it is, and getSpecialPrice compares it with
     * the original unit price.
     */
    private BigDecimal discountedSellPrice;
    private BigDecimal passProductAmount;
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private List<DiscountType> discountTypes;
    private List<SdkDiscountDetail> discountDetails;
    private ProductExtPrice productExtPrice;
    private List<SdkProductBatch> productBatches;
    private List<Long> mergeBatchUids;
    private List<String> traceCodeList;
    private SdkProductPackageOption packageOption;
    private Long packageUid;
    private TicketItemPackage ticketItemPackage;
    private TicketItemStandardPackage ticketItemStandardPackage;
    private SdkCustomerPassProductCost sdkCustomerPassProductCost;
    private long promotionPassProductUid;
    private int disableMergeAndSplit;
    private Long batchAddUid;
    private boolean scaleWeighing;
    private String scaleBarCode;
    private int enableSn;
    private String productSn;
    private List<SyncProductSN> productSnList;
    private SdkNextConsumptionReminder nextConsumptionReminder;
    private List<SdkNextConsumptionReminder> nextConsumptionReminders;
    private BigDecimal showSellPrice;
    private Long batchId;
    private Integer mode;
    private Long sellingUid;
    private VariantSecond freshAiResponse;
    /**
     * A raw PropertyMergeData, so the compiler does not check what it holds, unlike the typed
     * field for combined table info below.
     */
    private PropertyMergeData aiMatchKeys;
    private KdsBakeResult bakeKds;
    private BigDecimal productWeight;
    private ArrayList<String> photos;
    private ArrayList<String> photoIds;
    private PropertyMergeData<PendingOrderItemCombinedTableInfo> pendingOrderItemCombinedTableInfo;
    private PrepareCouponResponse thirdPartyCoupon;
    private String pendingOrderItemAdditionalInfo;
    private Long businessUid;
    private boolean isNoCode;
    private int isWaitWeigh;
    private Long cashierUid;
    private String changePriceRemarks;
    private boolean isHotpotBase;
    private String hotpotType;
    private String serveLaterQuantity;
    private long ticketItemUid;
    private Long originalTicketItemUid;
    private Long productOrderItemId;
    private ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList;
    private BigDecimal showMinPrice;
    private BigDecimal showMaxPrice;
    private String showBarcode;
    private boolean hasMore;
    private Integer adjustType;
    private BigDecimal oldStock;
    private ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems;
    private String productUnitName;
    private Long productUnitUid;
    private SyncDiscardReason syncDiscardReason;
    private BigDecimal outboundPrice;
    private int printCnt;

    /**
     * A line of qty units at the product's sell price; amount is sell price times qty.
     */
    public Product(SdkProduct sdkProduct, BigDecimal qty) {
        this.sdkProduct = sdkProduct;
        this.qty = qty;
        // A missing product, or one with no sell price, is allowed; the amount then becomes zero
        // instead of throwing.
        BigDecimal price = sdkProduct == null ? null : sdkProduct.getSellPrice();
        // Example: sell price 12.50 and qty 2 give 25.00. For 12.50 times 0.500 the result is
        // 6.25000, because multiply adds the scales. A null price or null qty gives zero.
        this.amount = price == null || qty == null ? BigDecimal.ZERO : price.multiply(qty);
    }

    /**
     * A copy that shares nothing with this line (product, tags, guiders, packages are copied too),
     * so print jobs and table splits can change it freely.
     */
    public Product deepCopy() {
        try {
            // Writes the whole object graph into an in-memory byte array. Every object it reaches
            // must be Serializable, or writeObject throws NotSerializableException, an IOException
            // that becomes IllegalStateException below.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            // Closing flushes the buffered object data into the byte array before toByteArray
            // reads it.
            out.close();
            // Reading back builds new objects for everything reached. References shared inside the
            // graph stay shared within the copy, but none point back into the original.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (Product) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Turns the checked exceptions into an unchecked one, so callers need no throws
            // clause, and keeps the first error as the cause.
            throw new IllegalStateException("cannot copy product line", e);
        }
    }

    /**
     * What the tags add to this line: each tag's price times the times it was picked (at least
     * once), and times the line's qty unless the tag has a fixed price.
     */
    public BigDecimal getTagsAmount() {
        BigDecimal total = BigDecimal.ZERO;
        // Null tags add nothing, giving zero.
        if (tags != null) {
            for (SdkProductAttribute tag : tags) {
                // A selected count of 0 or less is counted as 1, so an attribute worth 2 that is
                // picked 0 times still adds 2 per unit.
                BigDecimal value = DecimalUtil.toDecimal(tag.getAttributeValue())
                        .multiply(BigDecimal.valueOf(Math.max(1, tag.getSelectedQty())));
                Integer fixedPrice = tag.getFixedPrice();
                // A null or zero fixedPrice means the tag is priced per unit and scales with qty.
                // A null qty leaves it unscaled. Example: worth 2, picked 3 times, qty 2 gives
                // 2*3*2 = 12; with fixedPrice 1 it stays 6.
                if ((fixedPrice == null || fixedPrice == 0) && qty != null) {
                    value = value.multiply(qty);
                }
                total = total.add(value);
            }
        }
        return total;
    }

    /**
     * The unit price after discounts: the discounted sell price the checkout set, else the line
     * amount per unit.
     */
    public BigDecimal getPriceAfterDiscount() {
        // A stored discounted price wins even when amount or qty changed after it was set.
        if (discountedSellPrice != null) {
            return discountedSellPrice;
        }
        return unitPriceOfAmount();
    }

    /**
     * Amount per unit, rounded half up to six decimals. A null amount returns null, and a null or
     * zero qty returns amount itself, which avoids dividing by zero.
     */
    private BigDecimal unitPriceOfAmount() {
        if (amount == null || qty == null || qty.signum() == 0) {
            return amount;
        }
        // Example: amount 10 over qty 3 gives 3.333333, and 25.00 over 2 gives 12.500000.
        return amount.divide(qty, 6, RoundingMode.HALF_UP);
    }

    /**
     * The stored originalSellPrice comes first, then the product's sell price, and null when there
     * is no product.
     */
    private BigDecimal originalUnitPrice() {
        if (originalSellPrice != null) {
            return originalSellPrice;
        }
        return sdkProduct == null ? null : sdkProduct.getSellPrice();
    }

    /**
     * The discounted unit price when it is below the original one, else null.
     */
    public BigDecimal getSpecialPrice() {
        return getSpecialPrice(false);
    }

    /**
     * As getSpecialPrice(); with fromAmount, a line without a discounted sell price takes its
     * amount per unit instead.
     */
    public BigDecimal getSpecialPrice(boolean fromAmount) {
        BigDecimal price = discountedSellPrice;
        // Without fromAmount, a line lacking discountedSellPrice has no special price even if its
        // amount per unit is lower. With it, amount 18 and qty 2 give 9.000000.
        if (price == null && fromAmount) {
            price = unitPriceOfAmount();
        }
        BigDecimal original = originalUnitPrice();
        // Only a price strictly below the original counts. compareTo ignores scale, so 10.00
        // against 10 counts as equal and gives null. Against an original of 10, a discounted 8
        // returns 8, and 9.000000 from fromAmount is returned as is.
        if (price == null || original == null || price.compareTo(original) >= 0) {
            return null;
        }
        return price;
    }

    /**
     * The line before discounts: the amount the checkout set, else original unit price times qty.
     */
    public BigDecimal getOriginalAmount() {
        // The stored value takes priority over any computed one.
        if (originalAmount != null) {
            return originalAmount;
        }
        BigDecimal price = originalUnitPrice();
        // Example: with no stored amount or originalSellPrice, product sell price 5 and qty 3 give
        // 15. A missing price or qty gives zero rather than null.
        return price == null || qty == null ? BigDecimal.ZERO : price.multiply(qty);
    }

    /**
     * The same product with the same remarks and the same tags (in order), so that a kitchen
     * ticket can print both lines as one.
     */
    public boolean isAllSameProduct(Product other) {
        // Lines differ when either product is missing, the product uids differ, or the remarks
        // differ. Two null remarks count as equal, but null and an empty remark do not.
        if (other == null || sdkProduct == null || other.sdkProduct == null
                || sdkProduct.getUid() != other.sdkProduct.getUid()
                || !java.util.Objects.equals(remarks, other.remarks)) {
            return false;
        }
        // A null tag list counts as empty, so null matches an empty list.
        List<SdkProductAttribute> mine = tags == null ? new ArrayList<>() : tags;
        List<SdkProductAttribute> theirs = other.tags == null ? new ArrayList<>() : other.tags;
        // Different tag counts end the check before any uid is read.
        if (mine.size() != theirs.size()) {
            return false;
        }
        // Tags are compared by uid and position only. [A, B] against [B, A] gives false, while the
        // same tags picked a different number of times still match.
        for (int i = 0; i < mine.size(); i++) {
            if (mine.get(i).getUid() != theirs.get(i).getUid()) {
                return false;
            }
        }
        return true;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    /**
     * Does not recompute amount. When originalSellPrice is null, getOriginalAmount and
     * getSpecialPrice then read the new product's sell price.
     */
    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public BigDecimal getQty() {
        return qty;
    }

    /**
     * Changes qty alone; amount, originalAmount and the stored prices stay as they were. A caller
     * changing qty must update amount too, or the per-unit price drifts.
     */
    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Without a discounted sell price, this also moves getPriceAfterDiscount and
     * getSpecialPrice(true), since both divide amount by qty.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getOldQty() {
        return oldQty;
    }

    public void setOldQty(BigDecimal oldQty) {
        this.oldQty = oldQty;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public List<SdkProductAttribute> getTags() {
        return tags;
    }

    /**
     * Stores the caller's list by reference. Changes to it alter what getTagsAmount and
     * isAllSameProduct see.
     */
    public void setTags(List<SdkProductAttribute> tags) {
        this.tags = tags;
    }

    public List<SdkGuider> getSdkGuiders() {
        return sdkGuiders;
    }

    public void setSdkGuiders(List<SdkGuider> sdkGuiders) {
        this.sdkGuiders = sdkGuiders;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * Remarks take part in isAllSameProduct, so changing them can split two lines that matched
     * before.
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public long getHangItemUid() {
        return hangItemUid;
    }

    public void setHangItemUid(long hangItemUid) {
        this.hangItemUid = hangItemUid;
    }

    public long getFenleVexUid() {
        return fenleVexUid;
    }

    public void setFenleVexUid(long fenleVexUid) {
        this.fenleVexUid = fenleVexUid;
    }

    /**
     * Boxed Integer that may be null; unboxing a null into an int throws NullPointerException.
     */
    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public long getOrderBatchUid() {
        return orderBatchUid;
    }

    public void setOrderBatchUid(long orderBatchUid) {
        this.orderBatchUid = orderBatchUid;
    }

    public Long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
    }

    public Long getGroupBatchUId() {
        return groupBatchUId;
    }

    public void setGroupBatchUId(Long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public long getPromotionUid() {
        return promotionUid;
    }

    public void setPromotionUid(long promotionUid) {
        this.promotionUid = promotionUid;
    }

    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public BigDecimal getTickeItemDiscount() {
        return tickeItemDiscount;
    }

    public void setTickeItemDiscount(BigDecimal tickeItemDiscount) {
        this.tickeItemDiscount = tickeItemDiscount;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    /**
     * Boxed Boolean that can be null as well as true or false; unboxing a null throws.
     */
    public Boolean getManualGift() {
        return manualGift;
    }

    public void setManualGift(Boolean manualGift) {
        this.manualGift = manualGift;
    }

    public String getGiftReason() {
        return giftReason;
    }

    public void setGiftReason(String giftReason) {
        this.giftReason = giftReason;
    }

    public Long getGiftProductUid() {
        return giftProductUid;
    }

    public void setGiftProductUid(Long giftProductUid) {
        this.giftProductUid = giftProductUid;
    }

    public Long getGiftParentProductUid() {
        return giftParentProductUid;
    }

    public void setGiftParentProductUid(Long giftParentProductUid) {
        this.giftParentProductUid = giftParentProductUid;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public BigDecimal getSellAmount() {
        return sellAmount;
    }

    public void setSellAmount(BigDecimal sellAmount) {
        this.sellAmount = sellAmount;
    }

    /**
     * A non-null value overrides what getOriginalAmount computes; null brings the computed value
     * back.
     */
    public void setOriginalAmount(BigDecimal originalAmount) {
        this.originalAmount = originalAmount;
    }

    public BigDecimal getOriginalSellPrice() {
        return originalSellPrice;
    }

    /**
     * Changes the base for getSpecialPrice and getOriginalAmount, but does not recompute amount or
     * any stored original amount.
     */
    public void setOriginalSellPrice(BigDecimal originalSellPrice) {
        this.originalSellPrice = originalSellPrice;
    }

    public BigDecimal getDiscountedSellPrice() {
        return discountedSellPrice;
    }

    /**
     * Null makes getPriceAfterDiscount fall back to amount per unit, and makes getSpecialPrice()
     * return null.
     */
    public void setDiscountedSellPrice(BigDecimal discountedSellPrice) {
        this.discountedSellPrice = discountedSellPrice;
    }

    public BigDecimal getPassProductAmount() {
        return passProductAmount;
    }

    public void setPassProductAmount(BigDecimal passProductAmount) {
        this.passProductAmount = passProductAmount;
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

    public List<DiscountType> getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(List<DiscountType> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public List<SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public ProductExtPrice getProductExtPrice() {
        return productExtPrice;
    }

    public void setProductExtPrice(ProductExtPrice productExtPrice) {
        this.productExtPrice = productExtPrice;
    }

    public List<SdkProductBatch> getProductBatches() {
        return productBatches;
    }

    public void setProductBatches(List<SdkProductBatch> productBatches) {
        this.productBatches = productBatches;
    }

    public List<Long> getMergeBatchUids() {
        return mergeBatchUids;
    }

    public void setMergeBatchUids(List<Long> mergeBatchUids) {
        this.mergeBatchUids = mergeBatchUids;
    }

    public List<String> getTraceCodeList() {
        return traceCodeList;
    }

    public void setTraceCodeList(List<String> traceCodeList) {
        this.traceCodeList = traceCodeList;
    }

    public SdkProductPackageOption getPackageOption() {
        return packageOption;
    }

    public void setPackageOption(SdkProductPackageOption packageOption) {
        this.packageOption = packageOption;
    }

    public Long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(Long packageUid) {
        this.packageUid = packageUid;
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

    public SdkCustomerPassProductCost getSdkCustomerPassProductCost() {
        return sdkCustomerPassProductCost;
    }

    public void setSdkCustomerPassProductCost(SdkCustomerPassProductCost sdkCustomerPassProductCost) {
        this.sdkCustomerPassProductCost = sdkCustomerPassProductCost;
    }

    public long getPromotionPassProductUid() {
        return promotionPassProductUid;
    }

    public void setPromotionPassProductUid(long promotionPassProductUid) {
        this.promotionPassProductUid = promotionPassProductUid;
    }

    public int getDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    public void setDisableMergeAndSplit(int disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    public Long getBatchAddUid() {
        return batchAddUid;
    }

    public void setBatchAddUid(Long batchAddUid) {
        this.batchAddUid = batchAddUid;
    }

    /**
     * Primitive boolean that reads false until set; the constructor does not derive it from the
     * product.
     */
    public boolean isScaleWeighing() {
        return scaleWeighing;
    }

    public void setScaleWeighing(boolean scaleWeighing) {
        this.scaleWeighing = scaleWeighing;
    }

    public String getScaleBarCode() {
        return scaleBarCode;
    }

    public void setScaleBarCode(String scaleBarCode) {
        this.scaleBarCode = scaleBarCode;
    }

    public void setEnableSn(int enableSn) {
        this.enableSn = enableSn;
    }

    public String getProductSn() {
        return productSn;
    }

    public void setProductSn(String productSn) {
        this.productSn = productSn;
    }

    public List<SyncProductSN> getProductSnList() {
        return productSnList;
    }

    public SdkNextConsumptionReminder getNextConsumptionReminder() {
        return nextConsumptionReminder;
    }

    public void setNextConsumptionReminder(SdkNextConsumptionReminder nextConsumptionReminder) {
        this.nextConsumptionReminder = nextConsumptionReminder;
    }

    public List<SdkNextConsumptionReminder> getNextConsumptionReminders() {
        return nextConsumptionReminders;
    }

    /**
     * Kept apart from the single reminder; neither setter updates the other.
     */
    public void setNextConsumptionReminders(List<SdkNextConsumptionReminder> nextConsumptionReminders) {
        this.nextConsumptionReminders = nextConsumptionReminders;
    }

    public BigDecimal getShowSellPrice() {
        return showSellPrice;
    }

    public void setShowSellPrice(BigDecimal showSellPrice) {
        this.showSellPrice = showSellPrice;
    }

    public Long getBatchId() {
        return batchId;
    }

    public void setBatchId(Long batchId) {
        this.batchId = batchId;
    }

    public Integer getMode() {
        return mode;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public Long getSellingUid() {
        return sellingUid;
    }

    public void setSellingUid(Long sellingUid) {
        this.sellingUid = sellingUid;
    }

    public VariantSecond getFreshAiResponse() {
        return freshAiResponse;
    }

    public void setFreshAiResponse(VariantSecond freshAiResponse) {
        this.freshAiResponse = freshAiResponse;
    }

    public PropertyMergeData getAiMatchKeys() {
        return aiMatchKeys;
    }

    public void setAiMatchKeys(PropertyMergeData aiMatchKeys) {
        this.aiMatchKeys = aiMatchKeys;
    }

    public KdsBakeResult getBakeKds() {
        return bakeKds;
    }

    public void setBakeKds(KdsBakeResult bakeKds) {
        this.bakeKds = bakeKds;
    }

    public BigDecimal getProductWeight() {
        return productWeight;
    }

    public void setProductWeight(BigDecimal productWeight) {
        this.productWeight = productWeight;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public ArrayList<String> getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(ArrayList<String> photoIds) {
        this.photoIds = photoIds;
    }

    public PropertyMergeData<PendingOrderItemCombinedTableInfo> getPendingOrderItemCombinedTableInfo() {
        return pendingOrderItemCombinedTableInfo;
    }

    public void setPendingOrderItemCombinedTableInfo(PropertyMergeData<PendingOrderItemCombinedTableInfo> pendingOrderItemCombinedTableInfo) {
        this.pendingOrderItemCombinedTableInfo = pendingOrderItemCombinedTableInfo;
    }

    public PrepareCouponResponse getThirdPartyCoupon() {
        return thirdPartyCoupon;
    }

    public void setThirdPartyCoupon(PrepareCouponResponse thirdPartyCoupon) {
        this.thirdPartyCoupon = thirdPartyCoupon;
    }

    public String getPendingOrderItemAdditionalInfo() {
        return pendingOrderItemAdditionalInfo;
    }

    public void setPendingOrderItemAdditionalInfo(String pendingOrderItemAdditionalInfo) {
        this.pendingOrderItemAdditionalInfo = pendingOrderItemAdditionalInfo;
    }

    public Long getBusinessUid() {
        return businessUid;
    }

    public void setBusinessUid(Long businessUid) {
        this.businessUid = businessUid;
    }

    public boolean getIsNoCode() {
        return isNoCode;
    }

    public void setIsNoCode(boolean isNoCode) {
        this.isNoCode = isNoCode;
    }

    /**
     * An int rather than a boolean, so callers compare it with a number; it is 0 when unset.
     */
    public int getIsWaitWeigh() {
        return isWaitWeigh;
    }

    public void setIsWaitWeigh(int isWaitWeigh) {
        this.isWaitWeigh = isWaitWeigh;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getChangePriceRemarks() {
        return changePriceRemarks;
    }

    public void setChangePriceRemarks(String changePriceRemarks) {
        this.changePriceRemarks = changePriceRemarks;
    }

    public boolean getIsHotpotBase() {
        return isHotpotBase;
    }

    public void setIsHotpotBase(boolean isHotpotBase) {
        this.isHotpotBase = isHotpotBase;
    }

    public String getHotpotType() {
        return hotpotType;
    }

    public void setHotpotType(String hotpotType) {
        this.hotpotType = hotpotType;
    }

    public String getServeLaterQuantity() {
        return serveLaterQuantity;
    }

    public void setServeLaterQuantity(String serveLaterQuantity) {
        this.serveLaterQuantity = serveLaterQuantity;
    }

    public void setTicketItemUid(long ticketItemUid) {
        this.ticketItemUid = ticketItemUid;
    }

    /**
     * Boxed, so null means unset, unlike ticketItemUid, which reads 0.
     */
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

    public ArrayList<MatchSceneMarketingRule> getMatchSceneMarketingRuleList() {
        return matchSceneMarketingRuleList;
    }

    public void setMatchSceneMarketingRuleList(ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList) {
        this.matchSceneMarketingRuleList = matchSceneMarketingRuleList;
    }

    public BigDecimal getShowMinPrice() {
        return showMinPrice;
    }

    public void setShowMinPrice(BigDecimal showMinPrice) {
        this.showMinPrice = showMinPrice;
    }

    public BigDecimal getShowMaxPrice() {
        return showMaxPrice;
    }

    public void setShowMaxPrice(BigDecimal showMaxPrice) {
        this.showMaxPrice = showMaxPrice;
    }

    public String getShowBarcode() {
        return showBarcode;
    }

    public void setShowBarcode(String showBarcode) {
        this.showBarcode = showBarcode;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public Integer getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(Integer adjustType) {
        this.adjustType = adjustType;
    }

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public void setOldStock(BigDecimal oldStock) {
        this.oldStock = oldStock;
    }

    /**
     * Returns the stored list itself, or null when unset; this class has no setter for it.
     */
    public ArrayList<SyncStockTakingPlanProductBatchStockItem> getBatchStockItems() {
        return batchStockItems;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public SyncDiscardReason getSyncDiscardReason() {
        return syncDiscardReason;
    }

    /**
     * Null until set, so callers need a null check before doing arithmetic on it.
     */
    public BigDecimal getOutboundPrice() {
        return outboundPrice;
    }

    public int getPrintCnt() {
        return printCnt;
    }
}
