package cn.valririo.www.vo.web_order;

import java.io.Serializable;

/**
 * A sub item (e.g. a side of a set) of a take-out order item.
 */
public class ProductOrderItemTakeawaySubItem extends ProductOrderItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productOrderItemId;

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

}
