/*
 * Serializable bundle for a self-service hang order: the host-client Order, its pending OrderItem
 * list, the ServiceFeeInfo list and a total that leaves service fees out. Only the order can be
 * read back here; the item list, fee list and total are written through setters.
 */
package cn.valririo.www.mo;

import cn.valririo.www.hostclient.objects.Order;
import cn.valririo.www.hostclient.objects.OrderItem;
import cn.valririo.www.hostclient.objects.ServiceFeeInfo;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * What a self-service hang order holds: the order, its items, service fees and total.
 */
public class SelfHangOrderContentV2 implements Serializable {

    private Order order;
    private List<OrderItem> pendingOrderItems;
    private List<ServiceFeeInfo> serviceFeeInfos;
    /**
     * Set from outside; nothing here sums pendingOrderItems or serviceFeeInfos, so the caller
     * keeps this total in step with them.
     */
    private BigDecimal totalAmountWithoutServiceFee;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setPendingOrderItems(List<OrderItem> pendingOrderItems) {
        this.pendingOrderItems = pendingOrderItems;
    }

    public void setServiceFeeInfos(List<ServiceFeeInfo> serviceFeeInfos) {
        this.serviceFeeInfos = serviceFeeInfos;
    }

    public void setTotalAmountWithoutServiceFee(BigDecimal totalAmountWithoutServiceFee) {
        this.totalAmountWithoutServiceFee = totalAmountWithoutServiceFee;
    }
}
