/*
 * Write-only holder of an order summary, its items, a member bill and a printed flag; the setters
 * store what they are given, and nothing here reads it back.
 */
package app.model;

import cn.valririo.www.hostclient.objects.Bill;
import cn.valririo.www.hostclient.objects.Order;
import cn.valririo.www.hostclient.objects.OrderItem;

import java.util.List;

public class OrderInfo {
    private Order summary;
    private List<OrderItem> items;
    private Bill member;
    private boolean printed;

    public void setSummary(Order summary) {
        this.summary = summary;
    }

    public void setItems(List<OrderItem> items) {
        this.items = items;
    }

    public void setMember(Bill member) {
        this.member = member;
    }

    public void setPrinted(boolean printed) {
        this.printed = printed;
    }
}
