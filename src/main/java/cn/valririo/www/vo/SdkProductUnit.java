/*
 * Holds one sales unit of a product as a serializable bean: its uid, the uid of the product it
 * belongs to, the BigDecimal exchange quantity and a SyncProductUnit from the sync entities.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A sales unit of a product (e.g. a box of 12) and its exchange quantity to the base unit.
 */
public class SdkProductUnit implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private long productUid;
    /**
     * May be null, and nothing here checks that it is positive or applies it to any quantity.
     */
    private BigDecimal exchangeQuantity;
    private SyncProductUnit syncProductUnit;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getExchangeQuantity() {
        return exchangeQuantity;
    }

    public void setExchangeQuantity(BigDecimal exchangeQuantity) {
        this.exchangeQuantity = exchangeQuantity;
    }

    /**
     * Only a getter exists, so the SyncProductUnit is null unless filled without the setters.
     */
    public SyncProductUnit getSyncProductUnit() {
        return syncProductUnit;
    }

}
