/*
 * Serializable refund request of an order: the numeric order id, the order number as text, and an
 * integer state whose values are not interpreted here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A refund request of a web order.
 */
public class SyncProductOrderRefundRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productOrderId;
    private String orderNo;
    /**
     * Defaults to 0 when unset, and setState accepts any integer.
     */
    private int state;

    public long getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(long productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
