/*
 * Holds one batch's price for a product: the owning user, the product uid, the batch number, the
 * price and the expiry date. It is a plain serializable bean with getters and setters for every
 * field.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The price of one batch of a product.
 */
public class SdkProductBatchPrice implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private int userId;
    private long productUid;
    /**
     * Stored as given, with no check here that it is unique for a product.
     */
    private String batchNo;
    /**
     * BigDecimal keeps the price exact. Compare prices with compareTo, since equals also checks
     * scale.
     */
    private BigDecimal batchPrice;
    /**
     * Kept as an unparsed string, so its date format is set by whoever fills it.
     */
    private String expiryDate;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public BigDecimal getBatchPrice() {
        return batchPrice;
    }

    public void setBatchPrice(BigDecimal batchPrice) {
        this.batchPrice = batchPrice;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

}
