/*
 * A copyable record of a discount's super type, level type and promotion rule uid. uid can be set
 * but has no getter.
 */
package app.checkout.model;

public class DiscountDetail implements Cloneable {
    private int superType;
    private long uid;
    private int levelType;
    private long promotionRuleUid;

    @Override
    public DiscountDetail clone() {
        DiscountDetail copy = null;

        try {
            // All four fields are primitives, so the copy Object.clone makes is fully independent
            // of the original. The class implements Cloneable, so this call does not throw here.
            copy = (DiscountDetail)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return copy;
    }

    public int getLevelType() {
        return levelType;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public int getSuperType() {
        return superType;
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
