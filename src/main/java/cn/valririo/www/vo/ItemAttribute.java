/*
 * Pairs a product attribute uid with how many of that attribute were selected on a web-order item.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * An attribute chosen on a web-order item.
 */
public class ItemAttribute implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productAttributeUid;
    /**
     * The count is an int with no bounds check, so zero or negative counts are stored as given.
     */
    private int selectedQty;

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public int getSelectedQty() {
        return selectedQty;
    }

    public void setSelectedQty(int selectedQty) {
        this.selectedQty = selectedQty;
    }

}
