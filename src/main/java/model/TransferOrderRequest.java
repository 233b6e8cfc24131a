package model;

import cn.valririo.www.hostclient.objects.Order;
import cn.valririo.www.hostclient.objects.OrderItem;

import java.util.List;

/**
 * A pending order moved from one table to another, as the LAN host sends it: both orders with
 * their items after the move.
 */
public class TransferOrderRequest {
    private Order fromOrder;
    private List<OrderItem> fromOrderItems;
    private Order toOrder;
    private List<OrderItem> toOrderItems;

    public Order getFromOrder() {
        return fromOrder;
    }

    public List<OrderItem> getFromOrderItems() {
        return fromOrderItems;
    }

    public Order getToOrder() {
        return toOrder;
    }

    public List<OrderItem> getToOrderItems() {
        return toOrderItems;
    }
}
