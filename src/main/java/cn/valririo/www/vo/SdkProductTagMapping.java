/*
 * Pairs one product uid with one tag uid as a serializable bean, so a product with several tags
 * takes several of these.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Links a product to a tag.
 */
public class SdkProductTagMapping implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both uids are primitive longs, so an unset side reads 0 rather than null.
     */
    private long productUid;
    private long productTagUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getProductTagUid() {
        return productTagUid;
    }

    public void setProductTagUid(long productTagUid) {
        this.productTagUid = productTagUid;
    }

}
