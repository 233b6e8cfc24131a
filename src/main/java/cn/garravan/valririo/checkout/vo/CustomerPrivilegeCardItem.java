/*
 * Holds one privilege card item: its validity window, its avaliableTimes and already-used counts,
 * the discount it grants, and a usage limit per period. getEnableTimes combines avaliableTimes
 * with the period limit and the usage recorded in a CustomerPrivilegeLimit to give how many more
 * uses are allowed. useTimes is a separate counter that addUseTimes raises. clone gives a shallow
 * copy, so copies share the same Date, BigDecimal and rule objects.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import app.checkout.model.DiscountRule2;

public class CustomerPrivilegeCardItem implements Cloneable, Serializable {
    private static final long serialVersionUID = 5269911884058370079L;
    private Integer alreadyUseTicketNum;
    private Integer alreadyUseTimes;
    private Date avaliableEndTime;
    private Integer avaliableTimes;
    private Date avaliableStartTime;
    private long cardUid;
    private BigDecimal discountMoney;
    private BigDecimal discountPrice;
    private int discountType;
    private long id;
    private long promotionProductSelectionRuleUid;
    /**
     * Marked transient, so Java serialization skips the rule and a deserialized item has it null;
     * clone still shares the same rule object with the original.
     */
    private transient DiscountRule2 promotionRule;
    private long targetRuleUid;
    private int type;
    private long uid;
    private int useTimes;
    private int usageLimitTimes;
    private int usageLimitType;

    /**
     * Returns the smaller of avaliableTimes and what the period limit leaves; a null
     * avaliableTimes counts as Integer.MAX_VALUE, meaning no bound from that side. Example:
     * avaliableTimes 5, usageLimitType 1, usageLimitTimes 3 and a day total of 1 give min(5, 3 -
     * 1) = 2.
     */
    public int getEnableTimes(CustomerPrivilegeLimit customerPrivilegeLimit) {
        Integer times = this.avaliableTimes;
        int enableTimes = times == null ? Integer.MAX_VALUE : times.intValue();
        int limitType = this.usageLimitType;
        // usage limit type: 0 none, 1 per day, 2 per week, 3 per month
        if (limitType == 0) {
            return enableTimes;
        }
        // The period total is chosen by usageLimitType. A null customerPrivilegeLimit, or a type
        // other than 1 to 3, counts as zero uses. Nothing clamps the difference, so a day total of
        // 4 against a limit of 3 returns -1.
        return Math.min(enableTimes, this.usageLimitTimes - (limitType == 1 ? customerPrivilegeLimit == null ? 0 : customerPrivilegeLimit.getDayTotalTimes() : limitType == 2 ? customerPrivilegeLimit == null ? 0 : customerPrivilegeLimit.getWeekTotalTimes() : limitType == 3 ? customerPrivilegeLimit == null ? 0 : customerPrivilegeLimit.getMonthTotalTimes() : 0));
    }

    /**
     * Shallow copy made by Object.clone. Because the class implements Cloneable, the catch branch
     * is not reached in practice.
     */
    @Override
    public CustomerPrivilegeCardItem clone() {
        try {
            return (CustomerPrivilegeCardItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds i to useTimes with no bound check, so a negative i lowers it. alreadyUseTimes is a
     * separate field and is left as it is.
     */
    public void addUseTimes(int i) {
        this.useTimes += i;
    }

    public Integer getAlreadyUseTicketNum() {
        return this.alreadyUseTicketNum;
    }

    public Integer getAlreadyUseTimes() {
        return this.alreadyUseTimes;
    }

    public Date getAvaliableEndTime() {
        return this.avaliableEndTime;
    }

    public Date getAvaliableStartTime() {
        return this.avaliableStartTime;
    }

    public Integer getAvaliableTimes() {
        return this.avaliableTimes;
    }

    public long getCardUid() {
        return this.cardUid;
    }

    public BigDecimal getDiscountMoney() {
        return this.discountMoney;
    }

    public BigDecimal getDiscountPrice() {
        return this.discountPrice;
    }

    public int getDiscountType() {
        return this.discountType;
    }

    public long getId() {
        return this.id;
    }

    public long getPromotionProductSelectionRuleUid() {
        return this.promotionProductSelectionRuleUid;
    }

    public DiscountRule2 getPromotionRule() {
        return this.promotionRule;
    }

    public long getTargetRuleUid() {
        return this.targetRuleUid;
    }

    public int getType() {
        return this.type;
    }

    public long getUid() {
        return this.uid;
    }

    public int getUsageLimitTimes() {
        return this.usageLimitTimes;
    }

    public int getUsageLimitType() {
        return this.usageLimitType;
    }

    public int getUseTimes() {
        return this.useTimes;
    }

    public void setAlreadyUseTicketNum(Integer alreadyUseTicketNum) {
        this.alreadyUseTicketNum = alreadyUseTicketNum;
    }

    public void setAlreadyUseTimes(Integer alreadyUseTimes) {
        this.alreadyUseTimes = alreadyUseTimes;
    }

    public void setAvaliableEndTime(Date avaliableEndTime) {
        this.avaliableEndTime = avaliableEndTime;
    }

    public void setAvaliableStartTime(Date avaliableStartTime) {
        this.avaliableStartTime = avaliableStartTime;
    }

    public void setAvaliableTimes(Integer avaliableTimes) {
        this.avaliableTimes = avaliableTimes;
    }

    public void setCardUid(long cardUid) {
        this.cardUid = cardUid;
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPromotionProductSelectionRuleUid(long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public void setPromotionRule(DiscountRule2 promotionRule) {
        this.promotionRule = promotionRule;
    }

    public void setTargetRuleUid(long targetRuleUid) {
        this.targetRuleUid = targetRuleUid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUsageLimitTimes(int usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    public void setUsageLimitType(int usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    public void setUseTimes(int useTimes) {
        this.useTimes = useTimes;
    }
}
