/*
 * Identifies a self-service order by a long id and an order number, and carries its service fee
 * and table name.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * A self-service order.
 */
public class SyncSelfServiceOrder extends Entity {

    /**
     * A primitive long, so an unset id reads as 0, not null.
     */
    private long id;
    private String orderNo;
    /**
     * BigDecimal keeps the fee exact, and it stays null until set, so callers doing arithmetic on
     * it must handle null.
     */
    private BigDecimal serviceFee;
    private String restaurantTableName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getRestaurantTableName() {
        return restaurantTableName;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }
}
