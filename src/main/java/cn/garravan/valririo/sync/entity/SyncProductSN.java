package cn.garravan.valririo.sync.entity;

/**
 * A serial number (SN) of a product sold on a line.
 */
public class SyncProductSN extends Entity {

    private long productUid;
    private String sn;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
