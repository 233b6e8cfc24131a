package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product split off from another (separate product job): which product and how much of it.
 */
public class SdkSeparateProductItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long subProductUid;
    private BigDecimal separateQuantity;

    public long getSubProductUid() {
        return subProductUid;
    }

    public BigDecimal getSeparateQuantity() {
        return separateQuantity;
    }
}
