/*
 * Describes one product line of a kitchen order: the product's uid and name, a quantity, and one
 * string that carries both remarks and attributes. It is a plain Serializable bean with a getter
 * and setter per field.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product line of a kitchen order sent to the kitchen display.
 */
public class SdkKitchenProductItem implements Serializable {

    private long productUid;
    private String name;
    /**
     * BigDecimal lets the quantity hold fractions such as 0.5; it is null until set.
     */
    private BigDecimal qty;
    /**
     * Remarks and attributes share this single string, and nothing here splits or formats it.
     */
    private String remarksAndAttributes;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public String getRemarksAndAttributes() {
        return remarksAndAttributes;
    }

    public void setRemarksAndAttributes(String remarksAndAttributes) {
        this.remarksAndAttributes = remarksAndAttributes;
    }
}
