package app.checkout.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The item list starts empty and has no setter. isIncludeAll starts at 0.
 */
public class CouponGroup {
    private long uid;
    private List<CouponItem> items = new ArrayList();
    private int isIncludeAll;

    public int getIsIncludeAll() {
        return isIncludeAll;
    }

    /**
     * Returns the live list, so callers add items in place.
     */
    public List<CouponItem> getItems() {
        return items;
    }

    public long getUid() {
        return uid;
    }

    public void setIsIncludeAll(int isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
