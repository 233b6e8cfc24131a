/*
 * Holds a combo group as a serializable bean: its uid, its name, the uid of its promotion rule
 * and, optionally, the rule object itself.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A combo (set meal) group and the promotion rule it belongs to.
 */
public class SdkPromotionComboGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    /**
     * The rule uid and the rule object are set separately and nothing keeps them in step, so
     * callers that change one must change the other.
     */
    private long promotionRuleUid;
    private String name;
    private SdkPromotionRule sdkPromotionRule;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

}
