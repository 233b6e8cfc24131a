/*
 * Promotion data for one order line: an include type code, an int promotion type code, a package
 * uid and a list of promotion rule uids.
 */
package app.checkout.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists start empty, not null. uid can be set but is never read in this class.
 */
public class OrderLine {
    private int includeType;
    /**
     * No setter exists for this list, so it is filled through getPromotionRuleUids and every
     * caller shares the same instance.
     */
    private List<Long> promotionRuleUids = new ArrayList();
    private long packageUid;
    private long uid;
    /**
     * Here the promotion type is an int code, unlike the String promotionType held by CouponInfo.
     */
    private int promotionType;

    public int getIncludeType() {
        return includeType;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public List<Long> getPromotionRuleUids() {
        return promotionRuleUids;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public void setIncludeType(int includeType) {
        this.includeType = includeType;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
