package app.checkout.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Mutable sale record. clone() gives a shallow copy.
 */
public class SaleRecord implements Cloneable {
    private long recordId;
    private String code;
    private Long shopId;
    private Integer sequence;
    private BigDecimal amount;
    private Date createdAt;
    private Date startedAt;
    private Date endedAt;
    private Date updatedAt;
    /**
     * remark has a setter but no getter in this class.
     */
    private String remark;
    private int status;

    public Date getStartedAt() {
        return startedAt;
    }

    public Date getEndedAt() {
        return endedAt;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public String getCode() {
        return code;
    }

    public Long getShopId() {
        return shopId;
    }

    public Integer getSequence() {
        return sequence;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setStartedAt(Date startedAt) {
        this.startedAt = startedAt;
    }

    public void setEndedAt(Date endedAt) {
        this.endedAt = endedAt;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    /**
     * Shallow copy: the Date fields are the same objects as in the original, so calling setTime on
     * one changes both. BigDecimal and String are immutable. The class implements Cloneable, so
     * super.clone() does not throw here and the result is not null.
     */
    @Override
    public SaleRecord clone() {
        SaleRecord o = null;
        try {
            o = (SaleRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public long getCashCouponRuleUid() {
        return recordId;
    }
}
