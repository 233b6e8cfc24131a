package app.checkout.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Every field starts null or 0 until its setter runs.
 */
public class PaymentRecord2 {
    private long receiptNo;
    private long batchNo;
    private String remark;
    private BigDecimal payAmount;
    private Date payDate;

    /**
     * Returns null until setPayAmount is called.
     */
    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * The Date is stored by reference and is mutable.
     */
    public void setPayDate(Date payDate) {
        this.payDate = payDate;
    }

    public void setBatchNo(long batchNo) {
        this.batchNo = batchNo;
    }

    public void setReceiptNo(long receiptNo) {
        this.receiptNo = receiptNo;
    }
}
