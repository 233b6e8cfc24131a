/*
 * Describes a payment rule: uid, pay limit, enable flag, name, day count and a transient
 * DiscountRule2. Callers reach the same uid under the shopping card names, and payLimit through
 * getUsePercentage. clone is shallow, so a copy shares its extraInfo object with the original.
 */
package app.checkout.model;

import java.math.BigDecimal;

/**
 * 支付记录：编号、金额、类型、代码、排序号及不参与序列化的附加信息。
 */
public class PaymentRecord implements Cloneable {
    private long uid;
    private BigDecimal payLimit;
    private int enable;
    private String name;
    private Integer durationInDays;
    /**
     * The transient modifier marks this field to be skipped by serializers that honour it. Each
     * new record starts with its own DiscountRule2.
     */
    private transient DiscountRule2 extraInfo = new DiscountRule2();

    public String getName() {
        return name;
    }

    public BigDecimal getPayLimit() {
        return payLimit;
    }

    public DiscountRule2 getExtraInfo() {
        return extraInfo;
    }

    public long getUid() {
        return uid;
    }

    public void setDurationInDays(Integer durationInDays) {
        this.durationInDays = durationInDays;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayLimit(BigDecimal payLimit) {
        this.payLimit = payLimit;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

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

    // Names used by callers: uid is the shopping card rule uid, payLimit its usable percentage.
    public long getShoppingCardRuleUid() {
        return uid;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.uid = shoppingCardRuleUid;
    }

    /**
     * Unboxes the Long, so a null argument throws NullPointerException.
     */
    public void setShoppingCardRuleId(Long shoppingCardRuleId) {
        this.uid = shoppingCardRuleId;
    }

    public BigDecimal getUsePercentage() {
        return payLimit;
    }
}
