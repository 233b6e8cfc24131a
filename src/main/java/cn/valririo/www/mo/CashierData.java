/*
 * Keeps the signed-in cashier's shift totals in one serializable object: saveReceiptData adds each
 * ticket's amounts with a sign, and updatePayments aligns the per-method payment lines with the
 * pay methods in RamStatic.customerPayMethods. The static saveCashierData methods hand
 * RamStatic.cashierData, not any given instance, to HandoverDao to store against a handover
 * record, so the working object must be the one held in RamStatic. The constructor already needs
 * customerPayMethods to be loaded, since it calls updatePayments.
 */
package cn.valririo.www.mo;

import android.text.TextUtils;

import app.config.RamStatic;
import app.db.tables.HandoverDao;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in cashier and the running totals of the shift, kept with the shift's handover
 * record.
 */
public class CashierData implements Serializable {

    private SdkCashier loginCashier;
    private String loginDatetime;

    /**
     * Totals start at zero so the first add has a value; a setter can still put null back, which
     * add treats as zero.
     */
    private BigDecimal saleAmount = BigDecimal.ZERO;
    private BigDecimal chargeAmount = BigDecimal.ZERO;
    private BigDecimal chargeCashAmount = BigDecimal.ZERO;
    private BigDecimal chargeUnionAmount = BigDecimal.ZERO;
    private BigDecimal chargeAlipayAmount = BigDecimal.ZERO;
    private BigDecimal chargeWxPayAmount = BigDecimal.ZERO;
    private BigDecimal revolvingAmount = BigDecimal.ZERO;
    private BigDecimal backAmount = BigDecimal.ZERO;
    /**
     * Ticket count: plus one for each ticket, minus one for each reversal, whether sale or refund.
     */
    private int oddNum;
    private BigDecimal giftAmount = BigDecimal.ZERO;
    private BigDecimal onlinePayAmount = BigDecimal.ZERO;
    private BigDecimal buyPassProductCashAmount = BigDecimal.ZERO;
    private BigDecimal creditAmount = BigDecimal.ZERO;
    private BigDecimal taxFeeAmount = BigDecimal.ZERO;
    private BigDecimal serviceFeeAmount = BigDecimal.ZERO;
    private BigDecimal surchargeAmount = BigDecimal.ZERO;
    private BigDecimal passProductAmount = BigDecimal.ZERO;
    /**
     * Uid of the ticket counted last, reversals included.
     */
    private long lastTicketUid;

    /**
     * Per-method lines for tickets, recharges and prepayments; updatePayments replaces the first
     * two lists rather than editing them.
     */
    private List<CashierTicketPayment> cashierTicketPayments = new ArrayList<>();
    private List<CashierTicketPayment> rechargePayments = new ArrayList<>();
    private List<CashierTicketPayment> prepayPayments = new ArrayList<>();

    public CashierData(SdkCashier loginCashier) {
        this.loginCashier = loginCashier;
        // Builds one zero line per current pay method; a null RamStatic.customerPayMethods makes
        // the for-each in rebuild throw here.
        updatePayments();
    }

    /**
     * Writes the current cashier data into the current handover record.
     */
    public static void saveCashierData() {
        SdkHandover handover = RamStatic.handover;
        // Without a current handover nothing is written.
        if (handover != null) {
            saveCashierData(handover.getId(), handover.getOnline());
        }
    }

    /**
     * Writes the current cashier data into the handover record with this id; online is 1 for a
     * cashier signed in on the server, 0 for an offline sign-in.
     */
    public static void saveCashierData(long handoverId, int online) {
        // Writes the shared RamStatic.cashierData, so a call made on behalf of another instance
        // still stores the shared one.
        HandoverDao.getInstance().updateCashierData(handoverId, RamStatic.cashierData, online);
    }

    /**
     * Gives every current pay method a line in the ticket and recharge totals, keeping the amount
     * already counted for a method that stays, and dropping lines of methods that are gone.
     */
    public void updatePayments() {
        // Order follows customerPayMethods, and a dropped line takes its counted amount with it,
        // so totals summed from these lines fall.
        cashierTicketPayments = rebuild(cashierTicketPayments);
        rechargePayments = rebuild(rechargePayments);
        // prepayPayments is only guarded against null, not realigned with the pay methods.
        if (prepayPayments == null) {
            prepayPayments = new ArrayList<>();
        }
    }

    private static List<CashierTicketPayment> rebuild(List<CashierTicketPayment> old) {
        List<CashierTicketPayment> result = new ArrayList<>();
        for (SdkCustomerPayMethod method : RamStatic.customerPayMethods) {
            // The old line object itself is reused, so its amount carries over unchanged; a null
            // old list just makes every line new.
            CashierTicketPayment line = find(old, method.getCode());
            if (line == null) {
                line = new CashierTicketPayment();
                line.setPayMethodCode(method.getCode());
                line.setAmount(BigDecimal.ZERO);
            }
            // The name is refreshed from the method even for a kept line, so a renamed method
            // shows its new name.
            line.setPayMethod(method.getName());
            result.add(line);
        }
        return result;
    }

    private static CashierTicketPayment find(List<CashierTicketPayment> lines, Integer code) {
        // Returns the first line with an equal code; a null code, or a line whose code is null,
        // never matches.
        if (lines != null && code != null) {
            for (CashierTicketPayment line : lines) {
                if (code.equals(line.getPayMethodCode())) {
                    return line;
                }
            }
        }
        return null;
    }

    /**
     * Adds one ticket to the shift totals. A sale counts up and a refund down; reversing a ticket
     * (isReverse) takes back what it counted. The amount of each payment goes to the line of its
     * pay method, a method without a line getting a new one.
     */
    public void saveReceiptData(boolean isReverse, boolean isRefund, BigDecimal totalAmount,
                                List<SdkTicketPayment> payments, String webOrderNo, BigDecimal taxFee,
                                BigDecimal serviceFee, List<PromotionPassProductData> passProductData,
                                long ticketUid, String orderSource, BigDecimal surcharge) {
        // Cases: sale gives +1, refund -1, reversed sale -1, reversed refund +1. For a refund of
        // 30, saleAmount drops by 30; reversing that refund adds the 30 back.
        int sign = isRefund == isReverse ? 1 : -1;
        saleAmount = add(saleAmount, totalAmount, sign);
        // oddNum ignores isRefund, so a refund ticket also counts one.
        oddNum += isReverse ? -1 : 1;
        if (isRefund) {
            // backAmount has its own sign so it grows with refunds: the refund of 30 above adds 30
            // here, and its reversal takes it off.
            backAmount = add(backAmount, totalAmount, isReverse ? -1 : 1);
        }
        // A ticket counts as online paid whenever it carries a non-empty web order number.
        if (!TextUtils.isEmpty(webOrderNo)) {
            onlinePayAmount = add(onlinePayAmount, totalAmount, sign);
        }
        taxFeeAmount = add(taxFeeAmount, taxFee, sign);
        serviceFeeAmount = add(serviceFeeAmount, serviceFee, sign);
        surchargeAmount = add(surchargeAmount, surcharge, sign);
        if (passProductData != null) {
            for (PromotionPassProductData data : passProductData) {
                // Each pass product's totalAmount is added with the ticket's sign; a null
                // totalAmount is skipped by add.
                passProductAmount = add(passProductAmount, data.totalAmount, sign);
            }
        }
        if (payments != null) {
            // A setter may have stored null, so the list is recreated before lines are added.
            if (cashierTicketPayments == null) {
                cashierTicketPayments = new ArrayList<>();
            }
            for (SdkTicketPayment payment : payments) {
                // Example: with sign -1, a 20 cash payment lowers the cash line by 20; a method
                // with no line gets one at the end, named from the payment.
                CashierTicketPayment line = find(cashierTicketPayments, payment.getPayMethodCode());
                if (line == null) {
                    line = new CashierTicketPayment();
                    line.setPayMethodCode(payment.getPayMethodCode());
                    line.setPayMethod(payment.getPayMethod());
                    line.setAmount(BigDecimal.ZERO);
                    cashierTicketPayments.add(line);
                }
                line.setAmount(add(line.getAmount(), payment.getAmount(), sign));
            }
        }
        // Overwritten on every call, reversals included.
        lastTicketUid = ticketUid;
    }

    private static BigDecimal add(BigDecimal total, BigDecimal amount, int sign) {
        // A null total counts as zero and a null amount leaves the total as it is, so missing fees
        // never throw.
        if (total == null) {
            total = BigDecimal.ZERO;
        }
        if (amount == null) {
            return total;
        }
        // Any sign above 0 adds; 0 or below subtracts.
        return sign > 0 ? total.add(amount) : total.subtract(amount);
    }

    public SdkCashier getLoginCashier() {
        return loginCashier;
    }

    public void setLoginCashier(SdkCashier loginCashier) {
        this.loginCashier = loginCashier;
    }

    public String getLoginDatetime() {
        return loginDatetime;
    }

    public void setLoginDatetime(String loginDatetime) {
        this.loginDatetime = loginDatetime;
    }

    public BigDecimal getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(BigDecimal saleAmount) {
        this.saleAmount = saleAmount;
    }

    public BigDecimal getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeAmount(BigDecimal chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public BigDecimal getChargeCashAmount() {
        return chargeCashAmount;
    }

    public void setChargeCashAmount(BigDecimal chargeCashAmount) {
        this.chargeCashAmount = chargeCashAmount;
    }

    public BigDecimal getChargeUnionAmount() {
        return chargeUnionAmount;
    }

    public void setChargeUnionAmount(BigDecimal chargeUnionAmount) {
        this.chargeUnionAmount = chargeUnionAmount;
    }

    public BigDecimal getChargeAlipayAmount() {
        return chargeAlipayAmount;
    }

    public void setChargeAlipayAmount(BigDecimal chargeAlipayAmount) {
        this.chargeAlipayAmount = chargeAlipayAmount;
    }

    public BigDecimal getChargeWxPayAmount() {
        return chargeWxPayAmount;
    }

    public void setChargeWxPayAmount(BigDecimal chargeWxPayAmount) {
        this.chargeWxPayAmount = chargeWxPayAmount;
    }

    public BigDecimal getRevolvingAmount() {
        return revolvingAmount;
    }

    public void setRevolvingAmount(BigDecimal revolvingAmount) {
        this.revolvingAmount = revolvingAmount;
    }

    public BigDecimal getBackAmount() {
        return backAmount;
    }

    public void setBackAmount(BigDecimal backAmount) {
        this.backAmount = backAmount;
    }

    public int getOddNum() {
        return oddNum;
    }

    public void setOddNum(int oddNum) {
        this.oddNum = oddNum;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public BigDecimal getOnlinePayAmount() {
        return onlinePayAmount;
    }

    public void setOnlinePayAmount(BigDecimal onlinePayAmount) {
        this.onlinePayAmount = onlinePayAmount;
    }

    public BigDecimal getBuyPassProductCashAmount() {
        return buyPassProductCashAmount;
    }

    public void setBuyPassProductCashAmount(BigDecimal buyPassProductCashAmount) {
        this.buyPassProductCashAmount = buyPassProductCashAmount;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public BigDecimal getTaxFeeAmount() {
        return taxFeeAmount;
    }

    public BigDecimal getServiceFeeAmount() {
        return serviceFeeAmount;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public BigDecimal getPassProductAmount() {
        return passProductAmount;
    }

    public long getLastTicketUid() {
        return lastTicketUid;
    }

    public List<CashierTicketPayment> getCashierTicketPayments() {
        return cashierTicketPayments;
    }

    /**
     * Null is accepted: saveReceiptData recreates the list, and updatePayments rebuilds from it as
     * if it were empty.
     */
    public void setCashierTicketPayments(List<CashierTicketPayment> cashierTicketPayments) {
        this.cashierTicketPayments = cashierTicketPayments;
    }

    public List<CashierTicketPayment> getRechargePayments() {
        return rechargePayments;
    }

    public void setRechargePayments(List<CashierTicketPayment> rechargePayments) {
        this.rechargePayments = rechargePayments;
    }

    public List<CashierTicketPayment> getPrepayPayments() {
        return prepayPayments;
    }

    public void setPrepayPayments(List<CashierTicketPayment> prepayPayments) {
        this.prepayPayments = prepayPayments;
    }
}
