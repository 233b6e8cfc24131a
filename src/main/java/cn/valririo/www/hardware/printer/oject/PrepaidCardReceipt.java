/*
 * Builds the receipt for selling one or more prepaid cards. toPrintStrings sets the device and a
 * new TextLayout. It then adds the shared frame header and a boxed title with the cashier, guider
 * and time. Next comes one entry per card with its validity range and sell price, followed by the
 * total and pay type. The shared frame footer closes the receipt, with its flag fixed at true.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.mo.PrepaidCard;
import app.config.AppConfig;
import app.config.CurrencyConfig;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import printer.PrinterDevice;
import printer.TextLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PrepaidCardReceipt extends BasePrintJob {
    private List<PrepaidCard> cards;

    private SdkCashier cashier;

    private SdkGuider guider;

    private SdkCustomer customer;


    private String payType;

    public PrepaidCardReceipt() {
    }

    public PrepaidCardReceipt(List<PrepaidCard> cards, SdkCashier cashier, SdkGuider guider, SdkCustomer customer, String payType) {
        this.cards = cards;
        this.cashier = cashier;
        this.guider = guider;
        this.customer = customer;
        this.payType = payType;
    }

    private ArrayList<String> buildCardLines() {
        ArrayList<String> lines = new ArrayList<>();
        // The customer line appears only for a customer that is present and whose uid is not 0.
        if (customer != null && customer.getUid() != 0L) {
            lines.add(getResourceString(R.string.customer_str) + customer.getName() + printer.lineEnd);
        }
        lines.add(getResourceString(R.string.prepaidcard_this_time) + printer.lineEnd);

        // The total sums each card rule's sell price, not the face balance; an empty card list
        // prints a total formatted from zero.
        BigDecimal sellPrice = BigDecimal.ZERO;
        for (PrepaidCard card : cards) {
            sellPrice = sellPrice.add(card.getSdkPrepaidCardRule().getSellPrice());
            // The face value prints card.getBalance() as it is, while the price column goes
            // through DecimalUtil.formatAmount.
            lines.add("No." + card.getCardNumber() + "(" + getResourceString(R.string.face_value) + CurrencyConfig.symbol + card.getBalance() + ")" + printer.lineEnd);

            String fromDate = "";
            String toDate = "";
            String beginTime = card.getSdkPrepaidCardRule().getBeginDateTime();
            String endTime = card.getSdkPrepaidCardRule().getEndDateTime();
            // Only values longer than 10 characters are used, cut to their first 10. A null begin
            // value, or one of 10 characters or fewer, prints the same_day label instead.
            if (beginTime != null && beginTime.length() > 10) {
                fromDate = fromDate + beginTime.substring(0, 10);
            } else {
                fromDate = fromDate + getResourceString(R.string.same_day);
            }

            // With a usable end value the left column reads begin, the prepaid_card_to label and
            // end. Otherwise it reads begin plus the effective label, with no end date.
            if (endTime != null && endTime.length() > 10) {
                toDate = endTime.substring(0, 10);
                // formatTwoColumns puts the date text on the left and the currency-prefixed sell
                // price on the right.
                lines.addAll(printUtil.formatTwoColumns(fromDate + getResourceString(R.string.prepaid_card_to) + toDate, CurrencyConfig.symbol + DecimalUtil.formatAmount(card.getSdkPrepaidCardRule().getSellPrice())));
            } else {
                lines.addAll(printUtil.formatTwoColumns(fromDate + getResourceString(R.string.effective), CurrencyConfig.symbol + DecimalUtil.formatAmount(card.getSdkPrepaidCardRule().getSellPrice())));
            }
        }

        lines.add(printUtil.dashLine());
        lines.add(getResourceString(R.string.amount) + ":" + DecimalUtil.formatAmount(sellPrice) + printer.lineEnd);
        lines.add(getResourceString(R.string.pay_type_str) + payType + printer.lineEnd);
        lines.add(printUtil.dashLine());
        return lines;
    }

    /**
     * 组装打印票据的头信息
     *
     * @return 头信息
     */
    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<>();

        lines.addAll(printUtil.centerBoxed(getResourceString(R.string.buy_prepaidcard)));

        String cashierName = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + cashierName + printer.lineEnd);

        // The capacity of 12 is only the starting size, and longer names still fit.
        StringBuilder sbComId = new StringBuilder(12);
        // Without a guider, both parts print the null_str label, joined by a slash.
        if (guider == null) {
            sbComId.append(getResourceString(R.string.null_str) + "/" + getResourceString(R.string.null_str));
        } else {
            sbComId.append(guider.getName() + "/" + guider.getJobNumber());
        }
        lines.add(getResourceString(R.string.guider) + ": " + sbComId + printer.lineEnd);

        lines.add(getResourceString(R.string.time_str) + ": " + DateUtil.getNowDateTime() + printer.lineEnd);
        lines.add(printUtil.dashLine());

        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(printer);
        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(AppConfig.receiptFrame.headerLines(printUtil));
        lines.addAll(buildHeaderLines());
        lines.addAll(buildCardLines());
        // Unlike the upgrade and point receipts, the footer flag here is always true.
        lines.addAll(AppConfig.receiptFrame.footerLines(printUtil, true));
        return lines;
    }
}
