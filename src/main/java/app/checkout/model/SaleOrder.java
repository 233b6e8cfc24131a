/*
 * Coupon definition holding its rule, amounts, validity and make dates, printing settings and an
 * income mode code. Several methods are aliases: five getters return uid, two return
 * promotionRule, getPrintTemplate returns couponTemplate, getSerial returns couponType, and two
 * print setters write the printing fields. The is* methods turn int codes into booleans; a null
 * Integer code counts as false everywhere except isRefundAllowed, where it counts as true.
 */
package app.checkout.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * promotionRule is transient, so Java serialization skips it and the field is null after
 * deserialization. Wrapper fields start null.
 */
public class SaleOrder implements Cloneable {
    private String description;
    private BigDecimal usageLimitAmount;
    private int couponType;
    /**
     * couponIncomeType drives isOpenIncome, isUseDefaultBuyPrice, isFinaOffsetSell and
     * isRefundAllowed; null matches none of the income modes.
     */
    private Integer couponIncomeType;
    private Date endDate;
    private Integer codeLength;
    /**
     * Read through both getSellingPrice and getDefaultBuyPrice; it supplies the income when
     * couponIncomeType is 3.
     */
    private BigDecimal sellingPrice;
    private Date makeStartDate;
    /**
     * isSettled accepts only the value 1 here.
     */
    private int usageLimitAmountType;
    private Integer printable;
    private long uid;
    private BigDecimal requiredAmount;
    private Date makeEndDate;
    private String couponTemplate;
    private String couponIncomeCustomPaymethod;
    private Date startDate;
    private Integer avaliableQuantity;
    private Integer canUseJustInTime;
    private long printingProductSelectionRuleUid;
    private Date avaliableEndTime;
    private boolean clientSalable;
    private Integer printingRequireAmount;
    private Date avaliableBeginTime;
    private Integer printingRequireCustomer;
    private String name;
    private BigDecimal couponIncomeValue;
    /**
     * Read only through isCountAmountInUse, which turns the code into a boolean.
     */
    private Integer countAmountInUse;
    private int enable;
    private transient DiscountRule2 promotionRule;

    /**
     * promotionRule is created here, so a newly constructed order never returns null from
     * getExtraInfo.
     */
    public SaleOrder() {
        promotionRule = new DiscountRule2();
    }

    @Override
    public SaleOrder clone() {
        SaleOrder copy = null;

        try {
            // Object.clone copies references, so a copy shares the DiscountRule2, the Date objects
            // and the BigDecimal values with the original. A change to the shared rule or to a
            // shared Date is seen through both orders.
            copy = (SaleOrder)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return copy;
    }

    public void setClientSalable(boolean clientSalable) {
        this.clientSalable = clientSalable;
    }

    public void setCodeLength(Integer codeLength) {
        this.codeLength = codeLength;
    }

    public void setCountAmountInUse(Integer countAmountInUse) {
        this.countAmountInUse = countAmountInUse;
    }

    public void setCouponIncomeCustomPaymethod(String couponIncomeCustomPaymethod) {
        this.couponIncomeCustomPaymethod = couponIncomeCustomPaymethod;
    }

    public void setCouponIncomeType(Integer couponIncomeType) {
        this.couponIncomeType = couponIncomeType;
    }

    public void setCouponIncomeValue(BigDecimal couponIncomeValue) {
        this.couponIncomeValue = couponIncomeValue;
    }

    public void setCouponTemplate(String couponTemplate) {
        this.couponTemplate = couponTemplate;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setMakeEndDate(Date makeEndDate) {
        this.makeEndDate = makeEndDate;
    }

    public void setMakeStartDate(Date makeStartDate) {
        this.makeStartDate = makeStartDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrintable(Integer printable) {
        this.printable = printable;
    }

    public void setPrintingProductSelectionRuleUid(long printingProductSelectionRuleUid) {
        this.printingProductSelectionRuleUid = printingProductSelectionRuleUid;
    }

    /**
     * setPrintRequireAmount writes this same field, so whichever of the two setters runs last
     * wins.
     */
    public void setPrintingRequireAmount(Integer printingRequireAmount) {
        this.printingRequireAmount = printingRequireAmount;
    }

    /**
     * setPrintRequireCustomer writes this same field, so the later of the two calls wins.
     */
    public void setPrintingRequireCustomer(Integer printingRequireCustomer) {
        this.printingRequireCustomer = printingRequireCustomer;
    }

    public void setRequiredAmount(BigDecimal requiredAmount) {
        this.requiredAmount = requiredAmount;
    }

    public void setSellingPrice(BigDecimal sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUsageLimitAmount(BigDecimal usageLimitAmount) {
        this.usageLimitAmount = usageLimitAmount;
    }

    public void setUsageLimitAmountType(int usageLimitAmountType) {
        this.usageLimitAmountType = usageLimitAmountType;
    }

    public Integer getCodeLength() {
        return codeLength;
    }

    public BigDecimal getCouponIncomeValue() {
        return couponIncomeValue;
    }

    public String getCouponTemplate() {
        return couponTemplate;
    }

    public int getCouponType() {
        return couponType;
    }

    public int getEnable() {
        return enable;
    }

    public long getPrintingProductSelectionRuleUid() {
        return printingProductSelectionRuleUid;
    }

    /**
     * Returns null until one of the two setters for this field is called.
     */
    public Integer getPrintingRequireAmount() {
        return printingRequireAmount;
    }

    public Integer getPrintingRequireCustomer() {
        return printingRequireCustomer;
    }

    public BigDecimal getRequiredAmount() {
        return requiredAmount;
    }

    public BigDecimal getSellingPrice() {
        return sellingPrice;
    }

    public BigDecimal getUsageLimitAmount() {
        return usageLimitAmount;
    }

    /**
     * Only a flag of exactly 1 counts as in use. A null flag or any other value returns false.
     */
    public boolean isCountAmountInUse() {
        // The null check runs first, so intValue is never called on a null code.
        return countAmountInUse != null && countAmountInUse.intValue() == 1;
    }

    /**
     * All three conditions must hold: uid is positive, usageLimitAmountType is exactly 1 and usageLimitAmount is
     * set. A zero or negative uid fails even when the order is paid.
     */
    public boolean isSettled() {
        // Example: uid 5, usageLimitAmountType 1 and usageLimitAmount ZERO give true, because only
        // a null amount fails, not a zero one.
        return uid > 0L && usageLimitAmountType == 1 && usageLimitAmount != null;
    }

    // A missing flag counts as allowed.
    public boolean isRefundAllowed() {
        // Traced: null gives true and 0 gives true, while the income modes 1, 2 and 3 all give
        // false.
        return couponIncomeType == null || couponIncomeType.intValue() == 0;
    }

    public void setAvaliableBeginTime(Date avaliableBeginTime) {
        this.avaliableBeginTime = avaliableBeginTime;
    }

    public void setAvaliableEndTime(Date avaliableEndTime) {
        this.avaliableEndTime = avaliableEndTime;
    }

    public void setAvaliableQuantity(Integer avaliableQuantity) {
        this.avaliableQuantity = avaliableQuantity;
    }

    public void setCanUseJustInTime(Integer canUseJustInTime) {
        this.canUseJustInTime = canUseJustInTime;
    }

    // Names used by callers for the coupon uid, its promotion rule, and its name, description
    // and print template (couponTemplate).
    public long getUid() {
        return uid;
    }

    /**
     * This and the next three getters return the same uid as getUid, so setUid changes all five
     * results.
     */
    public long getCouponUid() {
        return uid;
    }

    public long getCouponRuleUid() {
        return uid;
    }

    public long getCouponTypeId() {
        return uid;
    }

    public long getPromotionCouponUid() {
        return uid;
    }

    /**
     * Both rule getters return the same object. No setter is declared, so on a constructed order
     * this is the instance made in the constructor, and any clone shares it.
     */
    public DiscountRule2 getRule() {
        return promotionRule;
    }

    public DiscountRule2 getPromotionRule() {
        return promotionRule;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrintTemplate() {
        return couponTemplate;
    }

    /**
     * The coupon type, which sort rules match coupons by.
     */
    public int getSerial() {
        // couponType starts at 0 until setCouponType is called.
        return couponType;
    }

    public void setPrintRequireAmount(Integer printRequireAmount) {
        this.printingRequireAmount = printRequireAmount;
    }

    public void setPrintRequireCustomer(Integer printRequireCustomer) {
        this.printingRequireCustomer = printRequireCustomer;
    }

    /**
     * Coupon income type (couponIncomeType): 1 income by each coupon's buy price, 2 a fixed income value
     * per coupon (couponIncomeValue), 3 income by the default buy price (sellingPrice)
     * for every coupon.
     */
    public boolean isOpenIncome() {
        // Traced: 1 gives true, 3 gives true, while 2 and null give false. So isOpenIncome and
        // isFinaOffsetSell are never both true, and isUseDefaultBuyPrice true implies isOpenIncome
        // true.
        return couponIncomeType != null && (couponIncomeType.intValue() == 1 || couponIncomeType.intValue() == 3);
    }

    public boolean isUseDefaultBuyPrice() {
        // True only for mode 3; the income then comes from getDefaultBuyPrice, which is still null
        // if setSellingPrice was never called.
        return couponIncomeType != null && couponIncomeType.intValue() == 3;
    }

    public BigDecimal getDefaultBuyPrice() {
        // Returns sellingPrice whatever couponIncomeType holds; the income mode checks are
        // separate methods.
        return sellingPrice;
    }

    public boolean isFinaOffsetSell() {
        // True only for mode 2; getFinaOffsetSellMoney then returns couponIncomeValue, which stays
        // null until setCouponIncomeValue is called.
        return couponIncomeType != null && couponIncomeType.intValue() == 2;
    }

    public BigDecimal getFinaOffsetSellMoney() {
        return couponIncomeValue;
    }
}
