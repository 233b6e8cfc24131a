/*
 * A product to produce, identified by product uid and an optional unit uid, with the quantity and
 * the full product object attached. produceQty has only a getter, so this class never sets it.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product to be made in the production (bakery) list, with the quantity.
 */
public class ProduceProductVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;
    /**
     * Boxed Long, so a missing unit can be null.
     */
    private Long productUnitUid;
    private BigDecimal produceQty;
    /**
     * Held as given, next to productUid; the class does not check that the two refer to the same
     * product.
     */
    private SdkProduct product;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getProduceQty() {
        return produceQty;
    }

    public SdkProduct getProduct() {
        return product;
    }

    public void setProduct(SdkProduct product) {
        this.product = product;
    }

}
