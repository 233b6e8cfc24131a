package app.checkout.model;

/**
 * One redemption-group product row: its uid, the uid of its option package and its productUid.
 */
public class CountSummary extends OrderSnapshot {
    private long uid;
    private long packageUid;
    private long productUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
