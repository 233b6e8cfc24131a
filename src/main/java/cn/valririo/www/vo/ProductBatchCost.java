/*
 * Records how much of a ticket item came from one product batch: product uid, batch uid and
 * number, quantity and cost, as a Serializable bean with getters and setters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * How much of a ticket item came from one product batch.
 */
public class ProductBatchCost implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;
    /**
     * Boxed Long, null when no batch uid is set; batchNo carries the batch text separately.
     */
    private Long batchUid;
    private String batchNo;
    /**
     * Quantity and cost are kept independently; nothing here multiplies or checks one against the
     * other.
     */
    private BigDecimal quantity;
    private BigDecimal cost;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public Long getBatchUid() {
        return batchUid;
    }

    public void setBatchUid(Long batchUid) {
        this.batchUid = batchUid;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

}
