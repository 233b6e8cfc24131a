/*
 * Groups one order with its lines, payment details and promotions, plus refunded and paid flags,
 * in a serializable bean. Alias accessors reuse the same three fields: the order-item names map to
 * items, the refund-item names to payments, and the pending-order names to order.
 */
package cn.valririo.www.hostclient.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrderBundle implements Serializable {

    private static final long serialVersionUID = -8651382601331687681L;
    /**
     * refunded and paid have getters but no setters here, so they stay false unless filled without
     * setters.
     */
    private boolean refunded;
    private boolean paid;
    private Order order;
    /**
     * Gson writes this field as "Items" and, when reading, also accepts "OrderItems"; if both keys
     * appear, the one read last wins.
     */
    @SerializedName(value = "Items", alternate = {"OrderItems"})
    private List<OrderItem> items;
    /**
     * The same list that getRefundItems returns and setRefundItems replaces.
     */
    private List<ProductDetail> payments;
    private List<PriceInfo> promotions;

    public OrderBundle() {
    }

    public boolean isRefunded() {
        return this.refunded;
    }

    public boolean isPaid() {
        return this.paid;
    }

    public Order getOrder() {
        return order;
    }

    public List<OrderItem> getItems() {
        return items;
    }

    public List<PriceInfo> getPromotions() {
        return promotions;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public List<ProductDetail> getPayments() {
        return payments;
    }

    public void setItems(List<OrderItem> items) {
        this.items = items;
    }

    public void setPromotions(List<PriceInfo> promotions) {
        this.promotions = promotions;
    }

    public void setPayments(List<ProductDetail> payments) {
        this.payments = payments;
    }

    /** Same as getItems(): the order's lines. */
    public List<OrderItem> getOrderItems() {
        return items;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.items = orderItems;
    }

    /** Same as getPayments(): the refunded lines of the order. */
    public List<ProductDetail> getRefundItems() {
        return payments;
    }

    public void setRefundItems(List<ProductDetail> refundItems) {
        this.payments = refundItems;
    }

    /** Same as getOrder(). */
    public Order getPendingOrder() {
        return order;
    }

    public void setPendingOrder(Order pendingOrder) {
        this.order = pendingOrder;
    }
}
