/*
 * Read-only daily discount counters of a customer behind an enable flag.
 */
package cn.valririo.www.mo.customerDiscountTime;

/**
 * How often today a customer may still get discounts.
 */
public class CustomerDiscountTimeDto {

    /**
     * A primitive int reads 0 when unset, while the three counts are Integer and read null, so
     * check before unboxing.
     */
    private int enable;
    private Integer maxDiscountTimeInDay;
    private Integer maxDiscountTimeRemaining;
    private Integer todayDiscountTicketNum;

    public int getEnable() {
        return enable;
    }

    public Integer getMaxDiscountTimeInDay() {
        return maxDiscountTimeInDay;
    }

    public Integer getMaxDiscountTimeRemaining() {
        return maxDiscountTimeRemaining;
    }

    public Integer getTodayDiscountTicketNum() {
        return todayDiscountTicketNum;
    }
}
