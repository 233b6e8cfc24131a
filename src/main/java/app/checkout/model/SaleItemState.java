/*
 * Per-package eligibility for promotions and for coupons, each described by an include-all flag,
 * an exclude-all flag, and lists of included and excluded rule uids. No method here decides how
 * the flags and lists combine; the class only stores them.
 */
package app.checkout.model;

import java.util.ArrayList;
import java.util.List;

public class SaleItemState implements Cloneable {
    private long packageUid;
    /**
     * Unlike the other three flags, promotionIncludeAll is private, so it can change only through
     * setPromotionIncludeAll.
     */
    private boolean promotionIncludeAll;
    public boolean promotionExcludeAll;
    public boolean couponIncludeAll;
    public boolean couponExcludeAll;
    /**
     * The four rule uid lists are public and have no setters; each getter returns the same
     * instance that the field holds.
     */
    public List<Long> promotionIncludeRuleUids = new ArrayList();
    public List<Long> promotionExcludeRuleUids = new ArrayList();
    public List<Long> couponIncludeRuleUids = new ArrayList();
    public List<Long> couponExcludeRuleUids = new ArrayList();

    @Override
    public SaleItemState clone() {
        SaleItemState copy = null;

        try {
            // The copy shares all four rule uid lists with the original, so editing a list through
            // either one changes both. The four flags and packageUid are copied by value.
            copy = (SaleItemState)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return copy;
    }

    public List<Long> getPromotionExcludeRuleUids() {
        return promotionExcludeRuleUids;
    }

    public List<Long> getPromotionIncludeRuleUids() {
        return promotionIncludeRuleUids;
    }

    public List<Long> getCouponExcludeRuleUids() {
        return couponExcludeRuleUids;
    }

    public List<Long> getCouponIncludeRuleUids() {
        return couponIncludeRuleUids;
    }

    public long getPackageUid() {
        return packageUid;
    }

    /**
     * Each of the four flags starts false until its setter is called.
     */
    public boolean isPromotionExcludeAll() {
        return promotionExcludeAll;
    }

    public boolean isPromotionIncludeAll() {
        return promotionIncludeAll;
    }

    public boolean isCouponExcludeAll() {
        return couponExcludeAll;
    }

    public boolean isCouponIncludeAll() {
        return couponIncludeAll;
    }

    public void setPromotionExcludeAll(boolean promotionExcludeAll) {
        this.promotionExcludeAll = promotionExcludeAll;
    }

    public void setPromotionIncludeAll(boolean promotionIncludeAll) {
        this.promotionIncludeAll = promotionIncludeAll;
    }

    public void setCouponExcludeAll(boolean couponExcludeAll) {
        this.couponExcludeAll = couponExcludeAll;
    }

    public void setCouponIncludeAll(boolean couponIncludeAll) {
        this.couponIncludeAll = couponIncludeAll;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }
}
