/*
 * Accumulates product, tag and category uid lists plus an all-excluded flag for
 * PromotionCalculator. The getters return the live lists, so callers add to them in place and see
 * each other's additions.
 */
package app.promotion;

import java.util.ArrayList;
import java.util.List;

public class ExclusionSet {
    private boolean allExcluded = false;
    private List<Long> productUids = new ArrayList();
    private List<Long> tagUids = new ArrayList();
    private List<Long> categoryUids = new ArrayList();

    public List<Long> getTagUids() {
        return this.tagUids;
    }

    public List<Long> getProductUids() {
        return this.productUids;
    }

    public List<Long> getCategoryUids() {
        return this.categoryUids;
    }

    public boolean getAllExcluded() {
        return this.allExcluded;
    }

    public void setAllExcluded(boolean allExcluded) {
        this.allExcluded = allExcluded;
    }
}
