package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncProductBatch;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A batch (lot) of a product chosen for a sale, with the quantity taken from it.
 */
public class SdkProductBatch implements Serializable {
    private static final long serialVersionUID = 1L;

    private SyncProductBatch productBatch;
    private BigDecimal qty;

    public SyncProductBatch getProductBatch() {
        return productBatch;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

}
