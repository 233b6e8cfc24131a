/*
 * Holds the total taken by one pay method as a serializable value. The fields are its numeric
 * code, its display name and the amount. The getters and setters store and return values as given,
 * with no checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The total one pay method took in the current cashier shift.
 */
public class CashierTicketPayment implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The code and the name have separate setters, so nothing keeps them consistent with each
     * other.
     */
    private int payMethodCode;
    private String payMethod;
    /**
     * The amount is a BigDecimal so money keeps exact decimal digits. It stays null until
     * setAmount runs, so readers must handle null.
     */
    private BigDecimal amount;

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

}
