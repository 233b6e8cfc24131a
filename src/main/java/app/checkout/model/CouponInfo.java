/*
 * Holds a coupon's type, uid and promotion type string, and derives a discount model type from
 * that string on every call instead of storing it. The stored modelType is set separately and
 * getDiscountModelType never updates it, so the two can disagree.
 */
package app.checkout.model;

import cn.garravan.valririo.checkout.vo.DiscountModelType;
import app.util2.DiscountEligibility;

import java.util.ArrayList;
import java.util.List;

public class CouponInfo {
    private int couponType;
    private long uid;
    private DiscountModelType modelType;
    /**
     * The list starts empty and has no setter, so callers fill the list returned by
     * getPromotionRuleUids in place.
     */
    private List<Long> promotionRuleUids = new ArrayList();
    private String promotionType;

    /**
     * Throws NullPointerException if promotionType is null. replace removes every "Coupon", not only
     * a suffix, so "GiftCoupon" looks up "Gift".
     */
    public DiscountModelType getDiscountModelType() {
        return DiscountEligibility.fromPromotionName(promotionType.replace("Coupon", ""));
    }

    public int getCouponType() {
        return couponType;
    }

    public DiscountModelType getModelType() {
        return modelType;
    }

    public List<Long> getPromotionRuleUids() {
        return promotionRuleUids;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Matches "Coupon" anywhere in the string, so "CouponGift" also returns true; throws
     * NullPointerException while promotionType is null.
     */
    public boolean isCoupon() {
        return promotionType.contains("Coupon");
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public void setModelType(DiscountModelType modelType) {
        this.modelType = modelType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
