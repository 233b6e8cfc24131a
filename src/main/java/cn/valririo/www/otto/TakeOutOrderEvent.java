/*
 * Wraps a list of takeout orders for posting. The list is held by reference, not copied, and stays
 * null when the no-argument constructor is used with no setter afterwards.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import java.util.List;

/**
 * Takeout orders changed.
 */
public class TakeOutOrderEvent {
    private List<ProductOrderAndItems> productOrderAndItemsList;

    public TakeOutOrderEvent() {
    }

    /**
     * Keeps the caller's list itself, so later edits to that list show through the getter.
     */
    public TakeOutOrderEvent(List<ProductOrderAndItems> productOrderAndItemsList) {
        this.productOrderAndItemsList = productOrderAndItemsList;
    }

    public List<ProductOrderAndItems> getProductOrderAndItemsList() {
        return productOrderAndItemsList;
    }

    public void setProductOrderAndItemsList(List<ProductOrderAndItems> productOrderAndItemsList) {
        this.productOrderAndItemsList = productOrderAndItemsList;
    }
}
