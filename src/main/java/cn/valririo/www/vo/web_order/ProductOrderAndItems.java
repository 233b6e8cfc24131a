package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.List;

/**
 * A web order with its items.
 */
public class ProductOrderAndItems extends Productorder implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Item> orderItems;

    public List<Item> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<Item> orderItems) {
        this.orderItems = orderItems;
    }

}
