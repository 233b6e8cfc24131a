/*
 * Formats a gift-package purchase receipt as printable text lines. `toPrintStrings` binds the
 * printer and a fresh `TextLayout`, then prepends the shared receipt header to the body from
 * `buildGiftPackageLines`. The body needs `printer` and `printUtil` to be set first, so it must
 * run after that binding. The cashier, the package-to-quantity map and the pay method must be set,
 * and none may be null; the customer may be null.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import android.text.TextUtils;

import app.config.AppConfig;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGiftPackage;
import printer.PrinterDevice;
import printer.TextLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 购买礼包小票打印
 */
public class GiftPackageReceiptPrinter extends BasePrintJob {
    private SdkCustomer customer;
    /**
     * Maps each purchased package to the quantity bought; line order follows this map's key
     * iteration order.
     */
    private Map<SdkGiftPackage, BigDecimal> packageAmounts;
    private SdkCashier cashier;
    private SdkCustomerPayMethod payMethod;

    /**
     * Builds the body: title, cashier and time, one line per package, optional customer block,
     * then amount and pay method side by side.
     */
    public ArrayList<String> buildGiftPackageLines() {
        ArrayList<String> taskLines = new ArrayList<>();
        taskLines.addAll(printUtil.centerWithDashes(getResourceString(R.string.buy_gift_package)));
        String cashierInfo = cashier.getName() + "-" + cashier.getJobNumber();

        taskLines.add(getResourceString(R.string.cashier_str) + cashierInfo + printer.lineFeed);
        taskLines.add(getResourceString(R.string.buy_time) + DateUtil.getCurrentDateTime() + printer.lineFeed);
        taskLines.add(printUtil.dashLine());
        taskLines.add(getResourceString(R.string.buy_gift_package_desc));
        taskLines.add(printer.lineFeed);

        BigDecimal totalAmount = BigDecimal.ZERO;
        for (SdkGiftPackage giftPackage : packageAmounts.keySet()) {
            BigDecimal amount = packageAmounts.get(giftPackage);
            // Running total is the sum of sell price times quantity, e.g. a 50 package bought 3
            // times adds 150.
            totalAmount = totalAmount.add(giftPackage.getSellPrice().multiply(amount));
            taskLines.add(giftPackage.getName() +
                    getResourceString(R.string.buy_gift_package_price, DecimalUtil.formatNumber(giftPackage.getSellPrice()))
                    + " x " + DecimalUtil.formatNumber(amount) + printer.lineFeed);
        }

        taskLines.add(printer.lineFeed);
        taskLines.add(printUtil.dashLine());

        // The customer block is skipped entirely for anonymous purchases.
        if (customer != null) {
            taskLines.add(getResourceString(R.string.customer_name_str) + customer.getName() + printer.lineFeed);

            String customerTel = customer.getTel();
            // Masks the middle four digits only for 11-character numbers, e.g. 13812345678 prints
            // as 138****5678; other lengths print unchanged.
            if (!TextUtils.isEmpty(customerTel) && customerTel.length() == 11) {
                customerTel = customerTel.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }
            taskLines.add(getResourceString(R.string.customer_tel_str) + customerTel + printer.lineFeed);
        }

        String totalAmountBrief = getResourceString(R.string.amount) + ": " + DecimalUtil.formatNumber(totalAmount);
        String payMethodBrief = payMethod.getDisplayName();
        String payName = getResourceString(R.string.pin_print_pay_type) + ": " + payMethodBrief;
        // The total amount and the pay method name are laid out as two columns on the final
        // line(s).
        ArrayList<String> leftRight = printUtil.formatTwoColumns(totalAmountBrief, payName);

        taskLines.addAll(leftRight);
        return taskLines;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(printer);
        ArrayList<String> materialList = new ArrayList<>();

        // The common receipt header comes before the gift-package body.
        materialList.addAll(AppConfig.receiptHeader.getHeaderLines(printUtil));
        materialList.addAll(buildGiftPackageLines());
        return materialList;
    }
}
