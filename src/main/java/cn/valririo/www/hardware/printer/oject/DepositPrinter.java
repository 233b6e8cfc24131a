/*
 * Prints a deposit slip: a header with a title, cashier, customer, current time and a dash line,
 * followed by a two-column product/quantity table. depositType decides the title, the quantity
 * column label and how each quantity is written. A single product is printed when it is set;
 * otherwise every item of the deposit is printed. If both are null, only the table header row
 * appears, and a non-empty remark adds a final line.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import android.text.TextUtils;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductDeposit;
import cn.valririo.www.mo.SdkProductDepositItem;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;

import printer.TextLayout;
import printer.PrinterDevice;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 寄存单打印：存入、追加、取出。
 */
public class DepositPrinter extends BasePrintJob {

    private Product product;
    private SdkProductDeposit deposit;
    private SdkCustomer customer;
    private SdkCashier cashier;
    // 1: 存入, 2: 追加, 3: 取出
    private int depositType;
    /**
     * Names whose printed width is greater than this value go on a line of their own, with the
     * quantity right-aligned on the next line.
     */
    private int columnWidth;
    /**
     * Printed after a slash next to the quantity, only for type 2.
     */
    private BigDecimal surplusAmount;
    private String remark;

    /**
     * An unknown depositType leaves the quantity column label blank, but the header row is still
     * printed.
     */
    private ArrayList<String> buildItemLines() {
        ArrayList<String> lines = new ArrayList<>(2);
        String depositLabel;
        switch (depositType) {
            case 1:
                depositLabel = this.getResourceString(R.string.qty);
                break;
            case 2:
                depositLabel = this.getResourceString(R.string.deposit_print_add_surplus);
                break;
            case 3:
                depositLabel = this.getResourceString(R.string.customer_detail_deposit_take);
                break;
            default:
                depositLabel = "";
        }
        lines.addAll(printUtil.formatTwoColumns(
                this.getResourceString(R.string.deposit_print_product_name), depositLabel));
        // The single product takes precedence; the deposit's items are used only when product is
        // null.
        if (product != null) {
            addItemLine(lines, product.getSdkProduct().getName(), product.getQty());
        } else if (deposit != null) {
            for (SdkProductDepositItem item : deposit.getItems()) {
                addItemLine(lines, item.getProductName(), item.getDepositQuantity());
            }
        }
        if (!TextUtils.isEmpty(remark)) {
            lines.add(this.getResourceString(R.string.remark) + ": " + remark + printer.lineFeed);
        }
        return lines;
    }

    /**
     * Type 2 example: qty 3 with surplus 10 gives "3/10". Types 1 and 3 print only the quantity,
     * and any other type prints an empty column.
     */
    private void addItemLine(ArrayList<String> lines, String productName, BigDecimal qty) {
        String qtyStr;
        switch (depositType) {
            case 2:
                qtyStr = DecimalUtil.formatNumber(qty) + "/" + DecimalUtil.formatNumber(surplusAmount);
                break;
            case 3:
            case 1:
                qtyStr = DecimalUtil.formatNumber(qty);
                break;
            default:
                qtyStr = "";
        }
        // The width is measured on the plain-text form of the name, but the name is printed in its
        // original form.
        int nameWidth = StringUtil.getPrintWidth(TextUtil.toPlainText(productName), printer);
        if (nameWidth > columnWidth) {
            lines.add(productName + printer.lineFeed);
            lines.addAll(printUtil.rightAlignLine(qtyStr));
        } else {
            lines.addAll(printUtil.formatTwoColumns(productName, qtyStr));
        }
    }

    /**
     * Type 1 gets the deposit title; types 2, 3 and any other value get the take-out title. A null
     * customer prints an empty customer field, while cashier must not be null.
     */
    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<>();
        if (depositType == 1) {
            lines.addAll(printUtil.centerText(this.getResourceString(R.string.deposit_print_title)));
        } else {
            lines.addAll(printUtil.centerText(this.getResourceString(R.string.deposit_take_print_title)));
        }
        String cashierInfo = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(this.getResourceString(R.string.cashier_str) + cashierInfo + printer.lineFeed);
        String customerInfo = customer != null
                ? customer.getName() + "-" + customer.getNumber()
                : "";
        lines.add(this.getResourceString(R.string.customer_str) + customerInfo + printer.lineFeed);
        // The time printed is the moment of printing, not the time of the deposit.
        lines.add(this.getResourceString(R.string.time_str) + ": " + DateUtil.getCurrentDateTime() + printer.lineFeed);
        lines.add(printUtil.dashLine());
        return lines;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        this.printUtil = new TextLayout(printer);
        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(buildHeaderLines());
        lines.addAll(buildItemLines());
        return lines;
    }

}
