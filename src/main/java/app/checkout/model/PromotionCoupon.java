package app.checkout.model;

import cn.garravan.valririo.checkout.vo.DiscountModelType;
import app.util2.DiscountEligibility;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields derived from promotionType and superPromotionType are computed only in their
 * setters. clone() is shallow, so a copy shares the details list.
 */
public class PromotionCoupon implements Cloneable {
    private long uid;
    private String superPromotionType;
    private List<DiscountDetail> details = new ArrayList();
    private boolean promotionTypeEndsWithCoupon;
    private boolean superPromotionTypeEndsWithCoupon;
    private int levelType;
    private String promotionType;
    private long promotionRuleUid;
    private DiscountModelType promotionModelType;
    private DiscountModelType superPromotionModelType;
    private int superType;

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
     * but replace strips every "Coupon", so "GiftCoupon" looks up "Gift". A null promotionType is stored
     * and then throws NullPointerException, which leaves the old derived values in place.
     */
    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
        promotionTypeEndsWithCoupon = promotionType.endsWith("Coupon");
        promotionModelType = DiscountEligibility.fromPromotionName(promotionType.replace("Coupon", ""));
    }

    /**
     * Follows the same rules as setPromotionType, but for the superPromotionType fields. A null value throws after
     * it is stored.
     */
    public void setSuperPromotionType(String superPromotionType) {
        this.superPromotionType = superPromotionType;
        superPromotionTypeEndsWithCoupon = superPromotionType.endsWith("Coupon");
        superPromotionModelType = DiscountEligibility.fromPromotionName(superPromotionType.replace("Coupon", ""));
    }

    /**
     * Returns the live list, so a clone's changes show here too.
     */
    public List<DiscountDetail> getDetails() {
        return details;
    }

    public int getLevelType() {
        return levelType;
    }

    public DiscountModelType getPromotionModelType() {
        return promotionModelType;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public DiscountModelType getSuperPromotionModelType() {
        return superPromotionModelType;
    }

    public int getSuperType() {
        return superType;
    }

    public boolean isSuperPromotionTypeEndsWithCoupon() {
        return superPromotionTypeEndsWithCoupon;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public void setSuperType(int superType) {
        this.superType = superType;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
