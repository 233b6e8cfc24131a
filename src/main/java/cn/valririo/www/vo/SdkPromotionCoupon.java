/*
 * Carries one coupon kind as a serializable bean, plus that coupon's own data once a coupon is
 * printed, sold or used. Plain fields describe the rule: type, enable flag, date range, templates
 * and price. Further fields hold the code of a single coupon and the discount it gave. For coupons
 * from another platform, more fields hold their code, amounts and source, and the nested
 * SimpleCodeInfo carries source and type numbers.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A coupon kind (its rule) the shop issues: name, validity, face value and printing text.
 */
public class SdkPromotionCoupon implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The coupon's uid and the owning user id are primitives, so both read 0 until set.
     */
    private long uid;
    private int userId;
    private String name;
    private String description;
    /**
     * A plain int code; this class names none of its values.
     */
    private int couponType;
    /**
     * Enable flag kept as an int, not a boolean; it reads 0 when never set.
     */
    private int enable;
    /**
     * Dates stay as text; nothing here parses them or checks that start comes before end.
     */
    private String startDate;
    private String endDate;
    /**
     * Both templates are stored and returned as given, not filled in here.
     */
    private String printTemplate;
    private String couponTemplate;
    // set on coupons that came from a third party
    private SimpleCodeInfo simpleCodeInfo;
    // the pay method code (as text) a used coupon is booked under
    private String couponIncomeCustomPaymethod;
    /**
     * Selling price as BigDecimal; null when never set.
     */
    private BigDecimal sellingPrice;
    // set on a printed/sold coupon: its code
    private String promotionCouponCode;
    // the discount the coupon gave on a pending order
    private BigDecimal discountMoney;
    // a third-party (platform) coupon: its code, what the customer paid and what the platform paid
    private String thirdPartCouponCode;
    private BigDecimal thirdPartCouponPayAmount;
    private BigDecimal thirdPartCouponPlatformAmount;
    private Integer thirdPartCouponSourceType;

    /** Where a third-party coupon came from. */
    public static class SimpleCodeInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Both are boxed Integers with getters only, so they read null when nothing filled them.
         */
        private Integer sourceType;
        private Integer type;

        public Integer getSourceType() {
            return sourceType;
        }

        public Integer getType() {
            return type;
        }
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPrintTemplate() {
        return printTemplate;
    }

    public void setPrintTemplate(String printTemplate) {
        this.printTemplate = printTemplate;
    }

    public String getCouponTemplate() {
        return couponTemplate;
    }

    public void setCouponTemplate(String couponTemplate) {
        this.couponTemplate = couponTemplate;
    }

    public SimpleCodeInfo getSimpleCodeInfo() {
        return simpleCodeInfo;
    }

    public void setSimpleCodeInfo(SimpleCodeInfo simpleCodeInfo) {
        this.simpleCodeInfo = simpleCodeInfo;
    }

    public String getCouponIncomeCustomPaymethod() {
        return couponIncomeCustomPaymethod;
    }

    public void setCouponIncomeCustomPaymethod(String couponIncomeCustomPaymethod) {
        this.couponIncomeCustomPaymethod = couponIncomeCustomPaymethod;
    }

    public BigDecimal getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(BigDecimal sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public String getPromotionCouponCode() {
        return promotionCouponCode;
    }

    public void setPromotionCouponCode(String promotionCouponCode) {
        this.promotionCouponCode = promotionCouponCode;
    }

    /**
     * Only a getter exists here, so the discount is null unless filled without the setters.
     */
    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    /**
     * The four third-party fields have getters only, so each reads null unless filled without the
     * setters.
     */
    public String getThirdPartCouponCode() {
        return thirdPartCouponCode;
    }

    public BigDecimal getThirdPartCouponPayAmount() {
        return thirdPartCouponPayAmount;
    }

    public BigDecimal getThirdPartCouponPlatformAmount() {
        return thirdPartCouponPlatformAmount;
    }

    /**
     * Boxed Integer, held apart from SimpleCodeInfo.sourceType; this class does not tie the two
     * together.
     */
    public Integer getThirdPartCouponSourceType() {
        return thirdPartCouponSourceType;
    }
}
