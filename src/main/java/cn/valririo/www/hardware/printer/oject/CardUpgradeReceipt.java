/*
 * Builds the receipt for a customer paying to move to another customer category or to renew.
 * toPrintStrings sets the device and a new TextLayout. It then adds the shared frame header, a
 * title block chosen by renewType with the cashier, serial number and time, and a customer block
 * showing the old and new category. Last comes the shared frame footer, whose flag depends on
 * ClickGuard.isActive() when the lines are built. The number of copies is read from
 * ConfigLoader.printTimes.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import app.config.AppConfig;
import app.config.ConfigLoader;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import printer.PrinterDevice;
import printer.TextLayout;

import java.util.ArrayList;

public class CardUpgradeReceipt extends BasePrintJob {
    private SdkCustomer customer;

    private SdkCashier cashier;

    private SdkCustomerCategory targetCategory;

    private String payType;

    private int renewType;

    public CardUpgradeReceipt() {
    }

    private ArrayList<String> buildCustomerLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(getResourceString(R.string.car_num_str) + customer.getNumber() + printer.lineEnd);
        lines.add(getResourceString(R.string.customer_str) + customer.getName() + printer.lineEnd);
        SdkCustomerCategory category = customer.getSdkCustomerCategory();
        // A customer without a category prints the fixed text 无 in place of a name, so a missing
        // category never fails here.
        lines.add(getResourceString(R.string.before_level_name) + (category != null ? category.getName() : "无") + printer.lineEnd);
        lines.add(getResourceString(R.string.after_level_name) + targetCategory.getName() + printer.lineEnd);
        // The printed amount is the target category's purchase amount, not a value stored on this
        // receipt.
        lines.add(getResourceString(R.string.money_to_upgrade) + DecimalUtil.formatAmount(targetCategory.getPurchaseAmount()) + printer.lineEnd);
        lines.add(getResourceString(R.string.recharge_type_str) + payType + printer.lineEnd);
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

        String title = getResourceString(R.string.customer_pay_upgrade);
        // Only renewType 1 switches to the renew title; 0 or any other value keeps the upgrade
        // title.
        if (renewType == 1) {
            title = getResourceString(R.string.customer_pay_to_renew);
        }

        lines.addAll(printUtil.centerWithDashes(title));

        String cashierName = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + cashierName + printer.lineEnd);
        // The serial number and time are produced while the lines are built, not kept in fields,
        // so each call to toPrintStrings asks DateUtil again.
        lines.add(getResourceString(R.string.num_str) + DateUtil.generateSerialNumber() + printer.lineEnd);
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
        lines.addAll(buildCustomerLines());
        // The footer gets false while ClickGuard reports active and true otherwise.
        if (ClickGuard.isActive()) {
            lines.addAll(AppConfig.receiptFrame.footerLines(printUtil, false));
        } else {
            lines.addAll(AppConfig.receiptFrame.footerLines(printUtil, true));
        }
        return lines;
    }

    @Override
    public int getPrintTimes() {
        return ConfigLoader.printTimes;
    }
}
