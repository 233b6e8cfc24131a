/*
 * Pairs a promotion rule uid with its open use limit and the uses counted since the count start
 * time.
 */
package cn.valririo.www.mo;

/**
 * How often a customer used a promotion rule with a use limit.
 */
public class UsePromotionRuleDiscountTime {

    private long promotionRuleUid;
    /**
     * Both counts are boxed Integer, so either can be null; the limit has only a getter here.
     */
    private Integer openLimitDiscountTimes;
    private Integer useTimesFromCountStartTime;

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public Integer getOpenLimitDiscountTimes() {
        return openLimitDiscountTimes;
    }

    public Integer getUseTimesFromCountStartTime() {
        return useTimesFromCountStartTime;
    }

    public void setUseTimesFromCountStartTime(Integer useTimesFromCountStartTime) {
        this.useTimesFromCountStartTime = useTimesFromCountStartTime;
    }
}
