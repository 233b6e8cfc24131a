/*
 * Models the combo sales report as three read-only parts: a header with the time range, a summary
 * of totals and one Group per combo. Every field has only a getter, and every count and amount is
 * a String, so callers must parse values before summing or comparing them.
 */
package cn.valririo.www.mo;

import java.util.List;

/**
 * The combo (promotion group) sales report.
 */
public class PromotionGroupStatisticsReportDTO {

    /**
     * Time range of the report; null until filled from outside this class.
     */
    private Header header;
    private Summary summary;
    /**
     * One entry per combo. The list is returned as held, not copied, so callers see and can change
     * the same list.
     */
    private List<Group> groupList;

    public Header getHeader() {
        return header;
    }

    public Summary getSummary() {
        return summary;
    }

    public List<Group> getGroupList() {
        return groupList;
    }

    /** The report's time range. */
    public static class Header {
        /**
         * Start and end are kept as text and never compared here, so nothing ensures the start
         * comes before the end.
         */
        private String beginDateTime;
        private String endDateTime;

        public String getBeginDateTime() {
            return beginDateTime;
        }

        public String getEndDateTime() {
            return endDateTime;
        }
    }

    /** The totals over all combos. */
    public static class Summary {
        /**
         * Totals are strings: a value such as "12.50" must be parsed before arithmetic, and
         * comparing them as strings orders "9" after "10".
         */
        private String totalPromotionGroupNum;
        private String totalOriginalPrice;
        private String totalAmount;
        /**
         * Named discountAmount here, while each Group calls its discount total totalDiscountPrice.
         */
        private String discountAmount;

        public String getTotalPromotionGroupNum() {
            return totalPromotionGroupNum;
        }

        public String getTotalOriginalPrice() {
            return totalOriginalPrice;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }
    }

    /** One combo's sales. */
    public static class Group {
        private String name;
        private String totalProductNum;
        private String totalOriginalPrice;
        private String totalAmount;
        /**
         * Per-combo discount; nothing here checks it against the original price minus the amount.
         */
        private String totalDiscountPrice;

        public String getName() {
            return name;
        }

        public String getTotalProductNum() {
            return totalProductNum;
        }

        public String getTotalOriginalPrice() {
            return totalOriginalPrice;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getTotalDiscountPrice() {
            return totalDiscountPrice;
        }
    }
}
