package app.checkout.model;

/**
 * totalCount is stored on its own. Nothing here derives it from baseCount and extraCount.
 */
public class CountSummary extends OrderSnapshot {
    private long baseCount;
    private long extraCount;
    private long totalCount;

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public void setExtraCount(long extraCount) {
        this.extraCount = extraCount;
    }

    public void setBaseCount(long baseCount) {
        this.baseCount = baseCount;
    }
}
