/*
 * Models the period sales report as nested read-only types: printData holds a header with the
 * grouping and time range, a summary list with one entry per date whose rows give each period's
 * sales, and a list naming each meal period with its range. All values, amounts and counts
 * included, are strings, so any sum or sort needs parsing by the caller.
 */
package cn.valririo.www.mo;

import java.util.List;

/**
 * The sales by business period (time or meal period) report.
 */
public class BusinessPeriodSaleStatisticsDTO {

    /**
     * Nothing here sets defaults, so each field, the lists included, stays null until filled.
     */
    private PrintDataDTO printData;

    public PrintDataDTO getPrintData() {
        return printData;
    }

    /** What the report prints. */
    public static class PrintDataDTO {
        private HeaderDTO header;
        private List<SummaryListDTO> summaryList;
        private List<BusinesstimeListDTO> businesstimeList;

        public HeaderDTO getHeader() {
            return header;
        }

        public List<SummaryListDTO> getSummaryList() {
            return summaryList;
        }

        public List<BusinesstimeListDTO> getBusinesstimeList() {
            return businesstimeList;
        }

        /** How the rows are grouped ("businesstime" or by hour) and the time range. */
        public static class HeaderDTO {
            /**
             * groupBy is returned as received; this class does not check it against the two
             * groupings.
             */
            private String groupBy;
            private String beginDateTime;
            private String endDateTime;

            public String getGroupBy() {
                return groupBy;
            }

            public String getBeginDateTime() {
                return beginDateTime;
            }

            public String getEndDateTime() {
                return endDateTime;
            }
        }

        /** The rows of one day. */
        public static class SummaryListDTO {
            private String dateTime;
            private List<ListDTO> list;

            public String getDateTime() {
                return dateTime;
            }

            public List<ListDTO> getList() {
                return list;
            }

            /** One period's sales. */
            public static class ListDTO {
                private String name;
                /**
                 * saleAmount and realAmount are text, e.g. "12.50"; they must be parsed before
                 * they are added or compared.
                 */
                private String saleAmount;
                private String realAmount;
                /**
                 * ticketNum is also text, not an int.
                 */
                private String ticketNum;

                public String getName() {
                    return name;
                }

                public String getSaleAmount() {
                    return saleAmount;
                }

                public String getRealAmount() {
                    return realAmount;
                }

                public String getTicketNum() {
                    return ticketNum;
                }
            }
        }

        /** A meal period and its time range. */
        public static class BusinesstimeListDTO {
            private String name;
            /**
             * range is one text value; splitting it into start and end is left to the caller.
             */
            private String range;

            public String getName() {
                return name;
            }

            public String getRange() {
                return range;
            }
        }
    }
}
