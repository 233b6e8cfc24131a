/*
 * Describes one product line inside an operation log: its own uid, the uid of its parent log, and
 * the product, customer and unit it refers to by uid. It also holds the chosen color, size,
 * flavor, guider name, quantity and total. The line is tied to its log only through
 * clientOperateLogUid, since the class holds no reference to a log object. All accessors are plain
 * field reads and writes.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One product line of an operation log on a pending order.
 */
public class ClientOperateDetailLog implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    /**
     * This is the only link back to the parent log. On a new object it reads 0, like the other
     * long uids, until a setter runs, so 0 cannot be told apart from "not set".
     */
    private long clientOperateLogUid;
    private long productUid;
    private long customerUid;
    private long unitUid;
    private String color;
    private String size;
    private String flavorName;
    /**
     * The money and quantity fields are BigDecimal and start as null, unlike the long uids, which
     * start at 0. A missing flavor amount therefore reads as null, not zero.
     */
    private BigDecimal flavorAmount;
    /**
     * The guider is kept as a name string, not as a uid like the product, customer and unit.
     */
    private String guiderName;
    private BigDecimal quantity;
    private BigDecimal totalAmount;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getClientOperateLogUid() {
        return clientOperateLogUid;
    }

    public void setClientOperateLogUid(long clientOperateLogUid) {
        this.clientOperateLogUid = clientOperateLogUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getUnitUid() {
        return unitUid;
    }

    public void setUnitUid(long unitUid) {
        this.unitUid = unitUid;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFlavorName() {
        return flavorName;
    }

    public void setFlavorName(String flavorName) {
        this.flavorName = flavorName;
    }

    public BigDecimal getFlavorAmount() {
        return flavorAmount;
    }

    public void setFlavorAmount(BigDecimal flavorAmount) {
        this.flavorAmount = flavorAmount;
    }

    public String getGuiderName() {
        return guiderName;
    }

    public void setGuiderName(String guiderName) {
        this.guiderName = guiderName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

}
