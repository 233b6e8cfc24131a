/*
 * Serializable record of one cash coupon applied to a ticket: its face amount, the unused and used
 * parts, the coupon type, name and code, and the amount paid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One cash coupon used on a ticket.
 */
public class TicketCashCouponPayItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal cashCouponAmount;
    private BigDecimal cashCouponUnUseAmount;
    private BigDecimal cashCouponUseAmount;
    private String couponType;
    private String couponName;
    private String couponCode;
    private BigDecimal payAmount;

    /**
     * Leaves every field null.
     */
    public TicketCashCouponPayItem() {
    }

    /**
     * Copies each of the seven values straight into its field without checks, so the used and
     * unused parts are not required to add up to the coupon amount.
     */
    public TicketCashCouponPayItem(BigDecimal cashCouponAmount, BigDecimal cashCouponUnUseAmount, BigDecimal cashCouponUseAmount,
                                   String couponType, String couponName, String couponCode, BigDecimal payAmount) {
        this.cashCouponAmount = cashCouponAmount;
        this.cashCouponUnUseAmount = cashCouponUnUseAmount;
        this.cashCouponUseAmount = cashCouponUseAmount;
        this.couponType = couponType;
        this.couponName = couponName;
        this.couponCode = couponCode;
        this.payAmount = payAmount;
    }

    /**
     * Only the three coupon amounts have getters; type, name, code and payAmount are set through
     * the constructor but are not read back by any method here.
     */
    public BigDecimal getCashCouponAmount() {
        return cashCouponAmount;
    }

    public BigDecimal getCashCouponUnUseAmount() {
        return cashCouponUnUseAmount;
    }

    public BigDecimal getCashCouponUseAmount() {
        return cashCouponUseAmount;
    }

}
