/*
 * Holds one gift line of a recharge rule as a plain bean, tied to its rule through chargeRuleUid.
 * Every field has a setter, but chargeRuleUid, giftAmountRate and giftPointRate have no getter in
 * this class, so they can be written here but not read back through it. Setters store values as
 * given with no checks.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * One gift of a recharge rule: money, points, a coupon, a shopping card or a pass product.
 */
public class SyncChargeRuleGiftItem extends Entity {

    private int userId;
    private long uid;
    /**
     * The uid of the recharge rule this gift belongs to; several gift items can carry the same
     * value, one per gift.
     */
    private long chargeRuleUid;
    /**
     * BigDecimal keeps exact decimal amounts and points; with no initializer these stay null until
     * set, unlike the long uids, which start at 0.
     */
    private BigDecimal giftAmount;
    private BigDecimal giftPoint;
    /**
     * The coupon, shopping-card rule and pass product are referenced only by uid; a primitive long
     * reads 0 when never set.
     */
    private long giftCouponUid;
    /**
     * giftType and rewardType are plain ints; the class gives no value a meaning, so code reading
     * them decides which kind of gift applies.
     */
    private int giftType;
    private int rewardType;
    /**
     * rewardCycle and rewardTimes are stored as given with no range check, so 0 or a negative
     * value passes through unchanged.
     */
    private int rewardCycle;
    private int rewardTimes;
    private long giftShoppingCardRuleUid;
    private long giftPassProductUid;
    /**
     * The two rates are BigDecimals like the fixed amounts; compare them with compareTo, since
     * equals treats 0.5 and 0.50 as different.
     */
    private BigDecimal giftAmountRate;
    private BigDecimal giftPointRate;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setChargeRuleUid(long chargeRuleUid) {
        this.chargeRuleUid = chargeRuleUid;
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

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public int getRewardCycle() {
        return rewardCycle;
    }

    public void setRewardCycle(int rewardCycle) {
        this.rewardCycle = rewardCycle;
    }

    public int getRewardTimes() {
        return rewardTimes;
    }

    public void setRewardTimes(int rewardTimes) {
        this.rewardTimes = rewardTimes;
    }

    public long getGiftShoppingCardRuleUid() {
        return giftShoppingCardRuleUid;
    }

    public void setGiftShoppingCardRuleUid(long giftShoppingCardRuleUid) {
        this.giftShoppingCardRuleUid = giftShoppingCardRuleUid;
    }

    public long getGiftPassProductUid() {
        return giftPassProductUid;
    }

    public void setGiftPassProductUid(long giftPassProductUid) {
        this.giftPassProductUid = giftPassProductUid;
    }

    public void setGiftAmountRate(BigDecimal giftAmountRate) {
        this.giftAmountRate = giftAmountRate;
    }

    public void setGiftPointRate(BigDecimal giftPointRate) {
        this.giftPointRate = giftPointRate;
    }
}
