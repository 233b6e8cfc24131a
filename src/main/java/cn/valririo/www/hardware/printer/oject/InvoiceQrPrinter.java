/*
 * Prints a QR code for requesting an invoice on a recharge. toPrintStrings sets the printer
 * fields, centers the title, prints line1 and line2, a blank spacer and a centered scan prompt,
 * then ends with a QR marker line holding a URL built from the API base, the logged-in account and
 * customerUid.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import api.ApiConfig;
import app.config.RamStatic;
import printer.PrinterDevice;
import printer.TextLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * 充值开发票二维码打印模板
 */
public class InvoiceQrPrinter extends BasePrintJob {

    private String title;
    private String line1;
    private String line2;
    private long customerUid;

    /**
     * With customerUid 15 this yields baseUrl + "inv/recharge?account=" + the account +
     * "&uid=15#/". It needs RamStatic.loginAccount to be set.
     */
    public String getInvoiceUrl() {
        String account = RamStatic.loginAccount.getAccount();
        return ApiConfig.baseUrl + "inv/recharge?account=" + account + "&uid=" + customerUid + "#/";
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        this.printUtil = new TextLayout(printer);

        final ArrayList<String> targetStrings = new ArrayList<>();
        targetStrings.addAll(printUtil.centerLines(title));

        targetStrings.add(line1 + printer.lineEnd);
        targetStrings.add(line2 + printer.lineEnd);
        // A line holding one space separates the text lines from the scan prompt.
        targetStrings.add(" " + printer.lineEnd);
        targetStrings.addAll(printUtil.centerLines(getResourceString(R.string.scan_code_for_invoicing)));

        // The URL is wrapped in a #QR{...} marker and, unlike the other lines, gets no lineEnd.
        targetStrings.add("#QR{" + getInvoiceUrl() + "}");

        return targetStrings;
    }
}
