/*
 * Stores one product-to-attribute link as a pair of uids. equals is not overridden, so duplicate
 * pairs are not merged in a set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Links a product to an attribute.
 */
public class SdkProductAttributeMapping implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;
    private long productAttributeUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

}
