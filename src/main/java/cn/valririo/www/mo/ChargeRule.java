/*
 * Holds one recharge rule as a serializable bean: uid, the rule, charge and gift type codes, the
 * gift amount, points and coupon uid, a reward count and two shopping card rule names. chargeType
 * and both rule names have getters only.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A recharge rule as the recharge receipt prints it.
 */
public class ChargeRule implements Serializable {

    private long uid;
    /**
     * Type codes are boxed Integers, so an absent code stays null while uid and giftCouponUid read
     * as 0.
     */
    private Integer ruleType;
    private Integer chargeType;
    private Integer giftType;
    /**
     * giftAmount and giftPoint are null until set; points are BigDecimal like the amount, so they
     * can be fractional.
     */
    private BigDecimal giftAmount;
    private BigDecimal giftPoint;
    private long giftCouponUid;
    /**
     * rewardTimes is a plain int, 0 when unset.
     */
    private int rewardTimes;
    private String chargeShoppingCardRuleName;
    private String giftShoppingCardRuleName;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Integer getChargeType() {
        return chargeType;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public BigDecimal getGiftPoint() {
        return giftPoint;
    }

    public void setGiftPoint(BigDecimal giftPoint) {
        this.giftPoint = giftPoint;
    }

    public long getGiftCouponUid() {
        return giftCouponUid;
    }

    public void setGiftCouponUid(long giftCouponUid) {
        this.giftCouponUid = giftCouponUid;
    }

    public int getRewardTimes() {
        return rewardTimes;
    }

    public void setRewardTimes(int rewardTimes) {
        this.rewardTimes = rewardTimes;
    }

    public String getChargeShoppingCardRuleName() {
        return chargeShoppingCardRuleName;
    }

    public String getGiftShoppingCardRuleName() {
        return giftShoppingCardRuleName;
    }
}
