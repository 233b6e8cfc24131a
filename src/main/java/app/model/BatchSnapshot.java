/*
 * Pairs an opening and a closing order with their item lists, exposed only through getters.
 * Nothing here assigns the fields, so each getter returns null until the object is filled from
 * outside.
 */
package app.model;

import cn.valririo.www.hostclient.objects.Order;
import cn.valririo.www.hostclient.objects.OrderItem;

import java.util.List;

public class BatchSnapshot {
    private Order openingBatch;
    private List<OrderItem> openingItems;
    private Order closingBatch;
    private List<OrderItem> closingItems;

    public Order getOpeningBatch() {
        return openingBatch;
    }

    public List<OrderItem> getOpeningItems() {
        return openingItems;
    }

    public Order getClosingBatch() {
        return closingBatch;
    }

    public List<OrderItem> getClosingItems() {
        return closingItems;
    }
}
