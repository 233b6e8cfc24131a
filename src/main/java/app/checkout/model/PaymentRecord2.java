/*
 * Batch details for a product: a batch number, a batch price and an expiry date, keyed by a uid
 * and a product uid.
 */
package app.checkout.model;

import java.math.BigDecimal;
import java.util.Date;

public class PaymentRecord2 {
    private long uid;
    private long productUid;
    private String batchNo;
    private BigDecimal batchPrice;
    private Date expiryDate;

    /**
     * Returns null until setBatchPrice is called.
     */
    public BigDecimal getBatchPrice() {
        return batchPrice;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setBatchPrice(BigDecimal batchPrice) {
        this.batchPrice = batchPrice;
    }

    /**
     * The setter stores the caller's Date object itself, so later changes made to that Date show
     * through this record.
     */
    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
