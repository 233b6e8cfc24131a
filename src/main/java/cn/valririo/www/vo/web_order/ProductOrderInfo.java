package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.List;

/**
 * A web order as queried from the order service.
 */
public class ProductOrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Productorder productOrder;
    private List<Item> orderItems;

    public Productorder getProductOrder() {
        return productOrder;
    }

    public List<Item> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<Item> orderItems) {
        this.orderItems = orderItems;
    }

}
