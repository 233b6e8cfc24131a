/*
 * The cash coupon side of a ticket payment: the coupons' face total, the part left unused, the
 * part used, and one item per coupon. Either the no-arg constructor plus setters or the
 * four-argument constructor fills it. The three amounts are stored as given, so nothing here
 * checks that used plus unused equals the total.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * What the cash coupons of a ticket paid: face total, unused and used amounts, and each coupon.
 */
public class CashCouponPaySummary implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal cashCouponTotalAmount;
    private BigDecimal cashCouponUnUseTotalAmount;
    private BigDecimal cashCouponUseTotalAmount;
    /**
     * Has a getter but no setter, so among the shown members only the four-argument constructor
     * sets it; the list is stored as passed, not copied.
     */
    private List<TicketCashCouponPayItem> cashCouponPayItems;

    /**
     * Leaves every field null, including the item list.
     */
    public CashCouponPaySummary() {
    }

    public CashCouponPaySummary(BigDecimal cashCouponTotalAmount, BigDecimal cashCouponUnUseTotalAmount,
                                BigDecimal cashCouponUseTotalAmount, List<TicketCashCouponPayItem> cashCouponPayItems) {
        this.cashCouponTotalAmount = cashCouponTotalAmount;
        this.cashCouponUnUseTotalAmount = cashCouponUnUseTotalAmount;
        this.cashCouponUseTotalAmount = cashCouponUseTotalAmount;
        this.cashCouponPayItems = cashCouponPayItems;
    }

    public BigDecimal getCashCouponTotalAmount() {
        return cashCouponTotalAmount;
    }

    public void setCashCouponTotalAmount(BigDecimal cashCouponTotalAmount) {
        this.cashCouponTotalAmount = cashCouponTotalAmount;
    }

    public BigDecimal getCashCouponUnUseTotalAmount() {
        return cashCouponUnUseTotalAmount;
    }

    public void setCashCouponUnUseTotalAmount(BigDecimal cashCouponUnUseTotalAmount) {
        this.cashCouponUnUseTotalAmount = cashCouponUnUseTotalAmount;
    }

    public BigDecimal getCashCouponUseTotalAmount() {
        return cashCouponUseTotalAmount;
    }

    public void setCashCouponUseTotalAmount(BigDecimal cashCouponUseTotalAmount) {
        this.cashCouponUseTotalAmount = cashCouponUseTotalAmount;
    }

    public List<TicketCashCouponPayItem> getCashCouponPayItems() {
        return cashCouponPayItems;
    }

}
