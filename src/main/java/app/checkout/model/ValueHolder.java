package app.checkout.model;

/**
 * Holds a single productUid, which is 0 until set. MemberOrderSummary keeps a list of these.
 */
public class ValueHolder {

    private long productUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
}
