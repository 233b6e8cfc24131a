package app.checkout.model;

import java.math.BigDecimal;

/**
 * 支付记录：编号、金额、类型、代码、排序号及不参与序列化的附加信息。
 */
public class PaymentRecord implements Cloneable {
    private long paymentId;
    private BigDecimal payAmount;
    private int payType;
    private String payCode;
    private Integer sortNo;
    /**
     * Marked transient so serialization that honours the modifier skips it. It starts as a new
     * instance, so the getter is non-null by default.
     */
    private transient DiscountRule2 extraInfo = new DiscountRule2();

    public String getPayCode() {
        return payCode;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public DiscountRule2 getExtraInfo() {
        return extraInfo;
    }

    public long getPaymentId() {
        return paymentId;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public void setPaymentId(long paymentId) {
        this.paymentId = paymentId;
    }

    /**
     * Shallow copy: the copy shares the same extraInfo object, so changes made through one record
     * show in the other. Cloneable means super.clone() does not throw here.
     */
    @Override
    public PaymentRecord clone() {
        PaymentRecord o = null;
        try {
            o = (PaymentRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    // Names used by callers: paymentId is the shopping card rule uid, payAmount its usable percentage.
    public long getShoppingCardRuleUid() {
        return paymentId;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.paymentId = shoppingCardRuleUid;
    }

    public void setShoppingCardRuleId(Long shoppingCardRuleId) {
        this.paymentId = shoppingCardRuleId;
    }

    public BigDecimal getUsePercentage() {
        return payAmount;
    }
}
