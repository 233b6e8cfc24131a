package app.checkout.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupon list starts empty and has no setter. groupType starts at 0.
 */
public class CouponGroup {
    private long groupNo;
    private List<CouponItem> coupons = new ArrayList();
    private int groupType;

    public int getGroupType() {
        return groupType;
    }

    /**
     * Returns the live list, so callers add coupons in place.
     */
    public List<CouponItem> getCoupons() {
        return coupons;
    }

    public long getGroupNo() {
        return groupNo;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setGroupNo(long groupNo) {
        this.groupNo = groupNo;
    }
}
