/*
 * One prepayment on an appointment: the amount and the pay method, kept both as an int code and as
 * a display name. They are set separately, so nothing keeps the two in step.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A prepayment of an appointment.
 */
public class AppointmentPayment implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * BigDecimal keeps the money exact; it is null until set.
     */
    private BigDecimal amount;
    private int payMethod;
    private String payMethodName;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

}
