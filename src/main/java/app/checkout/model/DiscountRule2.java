/*
 * Carries one discount rule's settings: id, name, type, scope, active dates, cron schedule
 * strings, pay methods, usage limits, modes and a customer-discount flag. isPrivilegeCardRule
 * classifies the rule from ruleType, and isPerOrder and isPerItem classify it from useType. Many
 * accessors are extra names for existing fields: getUid, getId and getItemId all read ruleId,
 * setProductId writes it, and five boolean getters return enjoyCustomerDiscount.
 * OrderSnapshot.clone uses clone to copy its rule.
 */
package app.checkout.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * clone is shallow. The modes list and the startDatetime and endDatetime Date objects are mutable and
 * shared with the copy, so changing one through either object affects both.
 */
public class DiscountRule2 implements Cloneable, Serializable {
    private int forCustomer;
    /**
     * Boxed, so it may be null.
     */
    private Long userId;
    private Date startDatetime;
    private String cronExpression;
    private String paymethods;
    /**
     * usageLimitTimes, usageLimitType and customerLimitTimes are boxed and may be null. Unboxing them without a check
     * throws NullPointerException.
     */
    private Integer usageLimitTimes;
    private int realUseType;
    private long ruleId;
    private int ruleScope;
    /**
     * Read by getUsageCount, but nothing in this class writes it, so a new rule reports 0.
     */
    private int usageCount;
    private Integer usageLimitType;
    private String excludeDatetime;
    private String ruleType;
    private String cronTimeRanges;
    private String ruleName;
    private Date endDatetime;
    /**
     * Starts empty, but setModes can replace it with any list, including null.
     */
    private List<String> modes = new ArrayList<>();
    private int useType;
    private Integer customerLimitTimes;
    /**
     * Backs isEnjoyCustomerDiscount and the five alias getters further down; a new rule has false.
     */
    private boolean enjoyCustomerDiscount;

    /**
     * Compares ruleType exactly and case-sensitively with the two privilege card names. Calling
     * equals on the literal makes a null ruleType give false instead of an exception.
     */
    public boolean isPrivilegeCardRule() {
        return "PrivilegeCardDiscount".equals(this.ruleType) || "PrivilegeCardCashBack".equals(this.ruleType);
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public void setCronTimeRanges(String cronTimeRanges) {
        this.cronTimeRanges = cronTimeRanges;
    }

    public void setCustomerLimitTimes(Integer customerLimitTimes) {
        this.customerLimitTimes = customerLimitTimes;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public String getCronTimeRanges() {
        return cronTimeRanges;
    }

    public Integer getCustomerLimitTimes() {
        return customerLimitTimes;
    }

    public String getExcludeDatetime() {
        return excludeDatetime;
    }

    public void setExcludeDatetime(String excludeDatetime) {
        this.excludeDatetime = excludeDatetime;
    }

    public int getForCustomer() {
        return forCustomer;
    }

    public void setForCustomer(int forCustomer) {
        this.forCustomer = forCustomer;
    }

    /**
     * Returns the live list, so a caller that adds to it changes the rule itself.
     */
    public List<String> getModes() {
        return modes;
    }

    public void setModes(List<String> modes) {
        this.modes = modes;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public String getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(String paymethods) {
        this.paymethods = paymethods;
    }

    public int getRealUseType() {
        return realUseType;
    }

    public void setRealUseType(int realUseType) {
        this.realUseType = realUseType;
    }

    public int getRuleScope() {
        return ruleScope;
    }

    public void setRuleScope(int ruleScope) {
        this.ruleScope = ruleScope;
    }

    public Date getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(Date endDatetime) {
        this.endDatetime = endDatetime;
    }

    public Date getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(Date startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public long getRuleId() {
        return ruleId;
    }

    public void setRuleId(long ruleId) {
        this.ruleId = ruleId;
    }

    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    public Integer getUsageLimitType() {
        return usageLimitType;
    }

    public void setUsageLimitType(Integer usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    /**
     * Only 0 counts as per-order and only 1 as per-item. Any other useType makes both checks
     * false. Because useType defaults to 0, a new rule is per-order.
     */
    public boolean isPerOrder() {
        return useType == 0;
    }

    public boolean isPerItem() {
        return 1 == useType;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public boolean isEnjoyCustomerDiscount() {
        return enjoyCustomerDiscount;
    }

    public void setEnjoyCustomerDiscount(boolean enjoyCustomerDiscount) {
        this.enjoyCustomerDiscount = enjoyCustomerDiscount;
    }

    /**
     * The class implements Cloneable, so the catch branch does not run; if it did, the result
     * would be null.
     */
    @Override
    public DiscountRule2 clone() {
        try {
            return (DiscountRule2) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Names used by callers for ruleId, userId and the enjoy-customer-discount flag.
    public long getUid() {
        return ruleId;
    }

    /**
     * getUid, getId and getItemId all return ruleId, so they always agree with getRuleId.
     */
    public long getId() {
        return ruleId;
    }

    public long getItemId() {
        return ruleId;
    }

    public Long getUserId() {
        return userId;
    }

    /**
     * Writes ruleId, so it changes getRuleId and its aliases, and OrderSnapshot.hasRule becomes
     * true once the value is above 0.
     */
    public void setProductId(long ruleId) {
        this.ruleId = ruleId;
    }

    /**
     * This and the next four getters all return enjoyCustomerDiscount, so one call to
     * setEnjoyCustomerDiscount changes all five.
     */
    public boolean isCustomerDiscount() {
        return enjoyCustomerDiscount;
    }

    public boolean isCustomerDiscountEnabled() {
        return enjoyCustomerDiscount;
    }

    public boolean isCombinable() {
        return enjoyCustomerDiscount;
    }

    public boolean isCustomerDiscountCombined() {
        return enjoyCustomerDiscount;
    }

    public boolean isCombineCustomerDiscount() {
        return enjoyCustomerDiscount;
    }

    /**
     * Gives the same result as isPrivilegeCardRule, since it is worked out from ruleType the same
     * way.
     */
    public boolean isPrivilegeLimited() {
        return isPrivilegeCardRule();
    }
}
