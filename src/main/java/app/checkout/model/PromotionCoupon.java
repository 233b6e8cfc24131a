package app.checkout.model;

import cn.garravan.valririo.checkout.vo.DiscountModelType;
import app.util2.DiscountEligibility;

import java.util.ArrayList;
import java.util.List;

/**
 * The derived name and code fields are computed only in their setters. clone() is shallow, so a
 * copy shares the details list.
 */
public class PromotionCoupon implements Cloneable {
    private long validDays;
    private String couponCode;
    private List<DiscountDetail> details = new ArrayList();
    private boolean nameEndsWithCoupon;
    private boolean codeEndsWithCoupon;
    private int maxUse;
    private String couponName;
    private long startAt;
    private DiscountModelType nameModelType;
    private DiscountModelType codeModelType;
    private int usedCount;

    @Override
    public PromotionCoupon clone() {
        PromotionCoupon copy = null;

        try {
            copy = (PromotionCoupon)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return copy;
    }

    /**
     * The suffix flag and the model type lookup differ in one way. endsWith checks only the end,
     * but replace strips every "Coupon", so "GiftCoupon" looks up "Gift". A null name is stored
     * and then throws NullPointerException, which leaves the old derived values in place.
     */
    public void setCouponName(String couponName) {
        this.couponName = couponName;
        nameEndsWithCoupon = couponName.endsWith("Coupon");
        nameModelType = DiscountEligibility.fromPromotionName(couponName.replace("Coupon", ""));
    }

    /**
     * Follows the same rules as setCouponName, but for the code fields. A null code throws after
     * it is stored.
     */
    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
        codeEndsWithCoupon = couponCode.endsWith("Coupon");
        codeModelType = DiscountEligibility.fromPromotionName(couponCode.replace("Coupon", ""));
    }

    /**
     * Returns the live list, so a clone's changes show here too.
     */
    public List<DiscountDetail> getDetails() {
        return details;
    }

    public int getMaxUse() {
        return maxUse;
    }

    public DiscountModelType getNameModelType() {
        return nameModelType;
    }

    public long getStartAt() {
        return startAt;
    }

    public DiscountModelType getCodeModelType() {
        return codeModelType;
    }

    public int getUsedCount() {
        return usedCount;
    }

    public boolean isCodeEndsWithCoupon() {
        return codeEndsWithCoupon;
    }

    public void setMaxUse(int maxUse) {
        this.maxUse = maxUse;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }

    public void setValidDays(long validDays) {
        this.validDays = validDays;
    }
}
