package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product's stock as the server reports it.
 */
public class ProductStock implements Serializable {

    private long productUid;
    private BigDecimal stock;

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getStock() {
        return stock;
    }
}
