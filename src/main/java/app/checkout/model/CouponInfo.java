package app.checkout.model;

import cn.garravan.valririo.checkout.vo.DiscountModelType;
import app.util2.DiscountEligibility;

import java.util.ArrayList;
import java.util.List;

public class CouponInfo {
    private int usedTimes;
    private long serial;
    private DiscountModelType modelType;
    private List<Long> appliedIds = new ArrayList();
    private String couponCode;

    /**
     * Throws NullPointerException if couponCode is null. replace removes every "Coupon", not only
     * a suffix, so "GiftCoupon" looks up "Gift".
     */
    public DiscountModelType getDiscountModelType() {
        return DiscountEligibility.fromPromotionName(couponCode.replace("Coupon", ""));
    }

    public int getUsedTimes() {
        return usedTimes;
    }

    public DiscountModelType getModelType() {
        return modelType;
    }

    public List<Long> getAppliedIds() {
        return appliedIds;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public long getSerial() {
        return serial;
    }

    /**
     * True when "Coupon" appears anywhere in the code, not only at the end. A null code throws
     * NullPointerException.
     */
    public boolean isCoupon() {
        return couponCode.contains("Coupon");
    }

    public void setUsedTimes(int usedTimes) {
        this.usedTimes = usedTimes;
    }

    public void setModelType(DiscountModelType modelType) {
        this.modelType = modelType;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }
}
