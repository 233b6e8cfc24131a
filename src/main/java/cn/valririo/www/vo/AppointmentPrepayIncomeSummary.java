/*
 * One row of appointment prepayment totals: a pay method's display name and the summed amount for
 * it. The total has a getter but no setter here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Prepayments taken on appointments, per pay method.
 */
public class AppointmentPrepayIncomeSummary implements Serializable {
    private static final long serialVersionUID = 1L;

    private String payMethodName;
    private BigDecimal totalPrepayAount;

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public BigDecimal getTotalPrepayAount() {
        return totalPrepayAount;
    }

}
