/*
 * The data behind a shift report for the period from startDate to endDate. It holds sales totals,
 * profit, member recharges and gifts, in-store and out-store figures, and member balance use.
 * Breakdowns by pay method, discount and appointment prepayment are held as lists of nested row
 * types. Most fields have only getters, and the setters cover just the two dates, the total amount
 * and the profit. Nothing here computes or checks a figure; every total and average is stored as
 * given.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * The shift (cashier) summary report: sales, payments, recharges, discounts and in/out-store figures.
 */
public class CashierSummaryDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String startDate;
    private String endDate;
    private BigDecimal totalAmount;
    /**
     * A BigDecimal, so the summed quantity need not be a whole number.
     */
    private BigDecimal totalQuantity;
    private BigDecimal totalProfit;
    private BigDecimal totalAmountPassProduct;
    private BigDecimal totalRechargeMoney;
    private BigDecimal totalGiftMoney;
    private int inStoreTicketCount;
    private int inStorePeopleCount;
    private BigDecimal inStoreSpendTotalAmount;
    /**
     * Stored as a figure of its own, not worked out here from the in-store spend total and the
     * people or ticket count.
     */
    private BigDecimal inStoreAverageSpend;
    private int outStoreTicketCount;
    private BigDecimal spendOutStoreTotalAmount;
    /**
     * Member balance spent in the shift, with real money and gift money apart.
     */
    private CustomerMoneyUsedStatistic customerMoneyUsedStatistic;
    /**
     * No list field is initialised here, so each stays null until it is filled and must be checked
     * before it is iterated.
     */
    private List<DailyPaymethodSummary> paymethodSummary;
    private List<RechargeAmount> rechargeAmountList;
    private List<DiscountSummary> discountSummaryList;
    private List<PaymentStatistic> giftPackageSummaryPayments;
    /**
     * Taken and refunded prepayments share one row type; which list holds a row is the only thing
     * that tells them apart.
     */
    private List<AppointmentPrepayIncomeSummary> appointmentPrepayIncomeSummaryList;
    private List<AppointmentPrepayIncomeSummary> appointmentPrepayRefundSummaryList;

    /**
     * Static, so it can be created and serialized without an outer report.
     */
    public static class CustomerMoneyUsedStatistic implements Serializable {
        private static final long serialVersionUID = 1L;

        private BigDecimal totalUsedMoney;
        private BigDecimal totalUsedGiftMoney;

        public BigDecimal getTotalUsedMoney() {
            return totalUsedMoney;
        }

        public BigDecimal getTotalUsedGiftMoney() {
            return totalUsedGiftMoney;
        }
    }

    /** Sales of one pay method. */
    public static class DailyPaymethodSummary implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * An Integer that may be null, unlike the int fields beside it; unboxing a null into an
         * int throws.
         */
        private Integer payMethodCode;
        private int sellQuantity;
        private BigDecimal sellAmount;

        public Integer getPayMethodCode() {
            return payMethodCode;
        }

        public int getSellQuantity() {
            return sellQuantity;
        }

        public BigDecimal getSellAmount() {
            return sellAmount;
        }
    }

    /** Member recharges taken by one pay method. */
    public static class RechargeAmount implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Carries the same kind of nullable pay method code as the sales rows.
         */
        private Integer payMethodCode;
        private BigDecimal totalAmount;

        public Integer getPayMethodCode() {
            return payMethodCode;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }
    }

    /** Discounts of one kind (and rule) given in the shift. */
    public static class DiscountSummary implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Each row is one discount type and rule pair; ticketQuantity and totalDiscountAmount are
         * that pair's ticket count and summed discount.
         */
        private int discountType;
        private long discountRuleUid;
        private int ticketQuantity;
        private BigDecimal totalDiscountAmount;

        public int getDiscountType() {
            return discountType;
        }

        public long getDiscountRuleUid() {
            return discountRuleUid;
        }

        public int getTicketQuantity() {
            return ticketQuantity;
        }

        public BigDecimal getTotalDiscountAmount() {
            return totalDiscountAmount;
        }
    }

    /** Sales (e.g. of gift packages) paid by one pay method. */
    public static class PaymentStatistic implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * This row type is what giftPackageSummaryPayments holds; sellTimesCount is the number of
         * sales, and sellAmount is their summed money.
         */
        private Integer payMethodCode;
        private int sellTimesCount;
        private BigDecimal sellAmount;

        public Integer getPayMethodCode() {
            return payMethodCode;
        }

        public int getSellTimesCount() {
            return sellTimesCount;
        }

        public BigDecimal getSellAmount() {
            return sellAmount;
        }
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Quantity, like every field below it, has no setter.
     */
    public BigDecimal getTotalQuantity() {
        return totalQuantity;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public BigDecimal getTotalAmountPassProduct() {
        return totalAmountPassProduct;
    }

    public BigDecimal getTotalRechargeMoney() {
        return totalRechargeMoney;
    }

    public BigDecimal getTotalGiftMoney() {
        return totalGiftMoney;
    }

    public int getInStoreTicketCount() {
        return inStoreTicketCount;
    }

    public int getInStorePeopleCount() {
        return inStorePeopleCount;
    }

    public BigDecimal getInStoreSpendTotalAmount() {
        return inStoreSpendTotalAmount;
    }

    public BigDecimal getInStoreAverageSpend() {
        return inStoreAverageSpend;
    }

    public int getOutStoreTicketCount() {
        return outStoreTicketCount;
    }

    public BigDecimal getSpendOutStoreTotalAmount() {
        return spendOutStoreTotalAmount;
    }

    public CustomerMoneyUsedStatistic getCustomerMoneyUsedStatistic() {
        return customerMoneyUsedStatistic;
    }

    public List<DailyPaymethodSummary> getPaymethodSummary() {
        return paymethodSummary;
    }

    public List<RechargeAmount> getRechargeAmountList() {
        return rechargeAmountList;
    }

    public List<DiscountSummary> getDiscountSummaryList() {
        return discountSummaryList;
    }

    public List<PaymentStatistic> getGiftPackageSummaryPayments() {
        return giftPackageSummaryPayments;
    }

    public List<AppointmentPrepayIncomeSummary> getAppointmentPrepayIncomeSummaryList() {
        return appointmentPrepayIncomeSummaryList;
    }

    public List<AppointmentPrepayIncomeSummary> getAppointmentPrepayRefundSummaryList() {
        return appointmentPrepayRefundSummaryList;
    }

}
