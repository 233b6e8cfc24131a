package app.checkout.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * clone is shallow. The tags list and the startTime and endTime Date objects are mutable and
 * shared with the copy, so changing one through either object affects both.
 */
public class DiscountRule2 implements Cloneable, Serializable {
    private int priority;
    private Long parentId;
    private Date startTime;
    private String description;
    private String channel;
    /**
     * threshold, minAmount and maxTimes are boxed and may be null. Unboxing them without a check
     * throws NullPointerException.
     */
    private Integer threshold;
    private int endDay;
    private long ruleId;
    private int startDay;
    private int usageCount;
    private Integer minAmount;
    private String code;
    private String ruleType;
    private String note;
    private String ruleName;
    private Date endTime;
    /**
     * Starts empty, but setTags can replace it with any list, including null.
     */
    private List<String> tags = new ArrayList<>();
    private int applyMode;
    private Integer maxTimes;
    private boolean exclusive;

    /**
     * Case-sensitive exact match against two literal type names. A null ruleType returns false
     * because the literal is the receiver of equals.
     */
    public boolean isPrivilegeCardRule() {
        return "PrivilegeCardDiscount".equals(this.ruleType) || "PrivilegeCardCashBack".equals(this.ruleType);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setMaxTimes(Integer maxTimes) {
        this.maxTimes = maxTimes;
    }

    public String getDescription() {
        return description;
    }

    public String getNote() {
        return note;
    }

    public Integer getMaxTimes() {
        return maxTimes;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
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

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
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

    public Integer getThreshold() {
        return threshold;
    }

    public void setThreshold(Integer threshold) {
        this.threshold = threshold;
    }

    public Integer getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(Integer minAmount) {
        this.minAmount = minAmount;
    }

    public int getApplyMode() {
        return applyMode;
    }

    public void setApplyMode(int applyMode) {
        this.applyMode = applyMode;
    }

    /**
     * Only 0 counts as per-order and only 1 as per-item. Any other applyMode makes both checks
     * false. Because applyMode defaults to 0, a new rule is per-order.
     */
    public boolean isPerOrder() {
        return applyMode == 0;
    }

    public boolean isPerItem() {
        return 1 == applyMode;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    /**
     * The class implements Cloneable, so super.clone does not throw and the null return is not
     * reached.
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

    // Names used by callers for ruleId, parentId and the enjoy-customer-discount flag.
    public long getUid() {
        return ruleId;
    }

    public long getId() {
        return ruleId;
    }

    public long getItemId() {
        return ruleId;
    }

    public Long getUserId() {
        return parentId;
    }

    public void setProductId(long ruleId) {
        this.ruleId = ruleId;
    }

    public boolean isCustomerDiscount() {
        return exclusive;
    }

    public boolean isCustomerDiscountEnabled() {
        return exclusive;
    }

    public boolean isCombinable() {
        return exclusive;
    }

    public boolean isCustomerDiscountCombined() {
        return exclusive;
    }

    public boolean isCombineCustomerDiscount() {
        return exclusive;
    }

    public boolean isPrivilegeLimited() {
        return isPrivilegeCardRule();
    }
}
