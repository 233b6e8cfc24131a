/*
 * Builds the text lines of a receipt that moves a customer card to a new customer record, listing
 * both names, the balance, the points and the coupon count. toPrintStrings stores the device and
 * makes a TextLayout from it. It then joins the shared header from AppConfig.receiptFrame, the
 * time and cashier lines, and the recharge block, and adds no footer. Both builders read printer
 * and printUtil, so they only work after toPrintStrings has set them.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import app.config.AppConfig;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import printer.PrinterDevice;
import printer.TextLayout;

import java.util.ArrayList;

public class CardRechargeReceipt extends BasePrintJob {

    private SdkCustomer customer;

    private SdkCustomer newCustomer;

    private SdkCashier cashier;

    private int couponCount;

    private String time;

    public CardRechargeReceipt() {
    }

    private ArrayList<String> buildRechargeLines() {
        ArrayList<String> lines = new ArrayList<>();
        // The first row shows the old customer's name, the label, an arrow and then the new
        // customer's name.
        lines.add(getResourceString(R.string.customer_str) + customer.getName() + "  " + getResourceString(R.string.renew_card_recharge_str_) + " -> " + getResourceString(R.string.customer_str) + newCustomer.getName() + printer.lineEnd);
        lines.add(printUtil.dashLine());
        // The balance comes from the old customer record while the points come from newCustomer,
        // and the two values go through different DecimalUtil formatters.
        lines.add(getResourceString(R.string.renew_card_recharge_balance_str) + DecimalUtil.formatDecimal(customer.getMoney()) + printer.lineEnd);
        lines.add(getResourceString(R.string.renew_card_recharge_point_str) + DecimalUtil.formatAmount(newCustomer.getPoint()) + printer.lineEnd);
        lines.add(getResourceString(R.string.renew_card_recharge_coupon_str) + couponCount + " " + getResourceString(R.string.unit_zhang) + printer.lineEnd);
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
        lines.add(getResourceString(R.string.time_str) + "：" + time + printer.lineEnd);
        // The cashier shows as name and job number joined by a hyphen, e.g. name A with job number
        // 12 gives A-12.
        String cashierName = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + cashierName + printer.lineEnd);
        lines.add(printUtil.alternatingLine());
        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        // A fresh TextLayout is made on every call, so dash lines follow the device passed in this
        // time.
        printUtil = new TextLayout(printer);

        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(AppConfig.receiptFrame.headerLines(printUtil));
        lines.addAll(buildHeaderLines());
        lines.addAll(buildRechargeLines());

        return lines;
    }
}
