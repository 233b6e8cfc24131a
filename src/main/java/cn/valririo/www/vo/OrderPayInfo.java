/*
 * One payment line of a web order: a numeric pay method code, its name and the amount paid, as a
 * Serializable bean with getters and setters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A payment of a web order.
 */
public class OrderPayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int payMethodCode;
    private String payMethodName;
    /**
     * BigDecimal keeps the amount exact and is null until set; equals also compares scale (2.0 vs
     * 2.00 differ), so compare amounts with compareTo.
     */
    private BigDecimal payAmount;

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

}
