package app.checkout.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 阈值规则快照：保存金额与数量区间、触发与奖励范围、明细行及是否可重复。
 */
public class TieredRule extends OrderSnapshot {
    /**
     * Amount bounds are longs and count bounds are ints, all 0 until set. Nothing here checks that
     * a minimum does not exceed its maximum.
     */
    private long maxAmount;
    private long minAmount;

    private int maxCount;
    private int minCount;

    private ProductScope triggerType;

    private int rewardCount;
    private ProductScope rewardType;

    /**
     * Starts empty and has no setter. getItems returns this live list, so callers add to it
     * directly.
     */
    private List<LineAmounts> items = new ArrayList<>();
    private boolean repeatable;
    private long validUntil;

    /**
     * Always Integer.MAX_VALUE, whatever the field values.
     */
    @Override
    public int getKind() {
        return Integer.MAX_VALUE;
    }

    public ProductScope getRewardType() {
        return rewardType;
    }

    public long getValidUntil() {
        return validUntil;
    }

    public int getMinCount() {
        return minCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public List<LineAmounts> getItems() {
        return items;
    }

    public ProductScope getTriggerType() {
        return triggerType;
    }

    public long getMinAmount() {
        return minAmount;
    }

    public long getMaxAmount() {
        return maxAmount;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    public void setRewardType(ProductScope rewardType) {
        this.rewardType = rewardType;
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setRepeatable(boolean repeatable) {
        this.repeatable = repeatable;
    }

    public void setTriggerType(ProductScope triggerType) {
        this.triggerType = triggerType;
    }

    public void setMinAmount(long minAmount) {
        this.minAmount = minAmount;
    }

    public void setMaxAmount(long maxAmount) {
        this.maxAmount = maxAmount;
    }
}
