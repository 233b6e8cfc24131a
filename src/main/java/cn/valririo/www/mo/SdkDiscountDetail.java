/*
 * Describes one discount applied to a ticket line: its type name, the rule that produced it, a
 * rate, a per-unit and a total amount, credential amounts and a privilege card item. It is a
 * Serializable bean with no logic, and the code never derives one amount from another. Boxed and
 * primitive ids differ in default: the rule uid can be null, while the others read 0 until set.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One discount on a ticket line: type, rule and amounts.
 */
public class SdkDiscountDetail implements Serializable {

    /**
     * The type is free text; no set of allowed values is checked here.
     */
    private String discountType;
    /**
     * Boxed Long, so it can hold null. Unboxing the result of getDiscountRuleUid into a long
     * throws NullPointerException when it is null.
     */
    private Long discountRuleUid;
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int promotionRuleUserId;
    /**
     * The rate and the amounts are stored side by side. For example, a rate of 0.9 and an amount
     * of 1.00 are kept as given, with no check that they agree.
     */
    private BigDecimal discountRate;
    private BigDecimal discountAmount;
    /**
     * Total amount kept separately from the per-unit amount; nothing multiplies the amount by a
     * quantity here.
     */
    private BigDecimal discountTotalAmount;
    /**
     * Both credential amounts have setters but no getters in this class.
     */
    private BigDecimal credentialAmount;
    private BigDecimal credentialTotalAmount;
    /**
     * Reads 0 until set, because it is a primitive.
     */
    private long customerPrivilegeCardItemId;

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public Long getDiscountRuleUid() {
        return discountRuleUid;
    }

    public void setDiscountRuleUid(Long discountRuleUid) {
        this.discountRuleUid = discountRuleUid;
    }

    public int getPromotionRuleUserId() {
        return promotionRuleUserId;
    }

    public void setPromotionRuleUserId(int promotionRuleUserId) {
        this.promotionRuleUserId = promotionRuleUserId;
    }

    public BigDecimal getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(BigDecimal discountRate) {
        this.discountRate = discountRate;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getDiscountTotalAmount() {
        return discountTotalAmount;
    }

    public void setDiscountTotalAmount(BigDecimal discountTotalAmount) {
        this.discountTotalAmount = discountTotalAmount;
    }

    public void setCredentialAmount(BigDecimal credentialAmount) {
        this.credentialAmount = credentialAmount;
    }

    public void setCredentialTotalAmount(BigDecimal credentialTotalAmount) {
        this.credentialTotalAmount = credentialTotalAmount;
    }

    public long getCustomerPrivilegeCardItemId() {
        return customerPrivilegeCardItemId;
    }

    public void setCustomerPrivilegeCardItemId(long customerPrivilegeCardItemId) {
        this.customerPrivilegeCardItemId = customerPrivilegeCardItemId;
    }
}
