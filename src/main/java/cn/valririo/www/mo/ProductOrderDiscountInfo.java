/*
 * Groups the discounts of an online order. The outer class keeps no state of its own and only
 * nests DiscountDetailsBean, a plain getter-and-setter bean for one discount's name, type code,
 * amount and use count.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

/**
 * Discounts of an online order.
 */
public class ProductOrderDiscountInfo {

    /** One discount: what it is called, its type, amount and how often it was used. */
    public static class DiscountDetailsBean {
        private String activityName;
        /**
         * Type code kept as a raw int, with no range check on the values set.
         */
        private int activityType;
        /**
         * BigDecimal keeps money in exact decimal digits and is null until set.
         */
        private BigDecimal discountAmount;
        /**
         * Primitive int, so it reads 0 until set.
         */
        private int usedTimes;

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public int getActivityType() {
            return activityType;
        }

        public void setActivityType(int activityType) {
            this.activityType = activityType;
        }

        public BigDecimal getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(BigDecimal discountAmount) {
            this.discountAmount = discountAmount;
        }

        public int getUsedTimes() {
            return usedTimes;
        }

        public void setUsedTimes(int usedTimes) {
            this.usedTimes = usedTimes;
        }
    }
}
