/*
 * Prints a stock flow slip for goods moved in or out. toPrintStrings stores the printer, builds a
 * TextLayout and sizes the columns. getPrintLines then stacks the shop header, a title with
 * cashier and time, one block per product with totals, a status line and three line ends.
 * getPrintLines and its helpers read the printer, printUtil and widths set in toPrintStrings, so
 * they must run after that call; toPrintStrings is synchronized because it reassigns these
 * per-call fields.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import android.text.TextUtils;

import checkout.ShoppingCart;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkSync;
import app.config.AppConfig;
import app.config.RamStatic;
import app.logging.DebugLog;
import printer.PrinterDevice;
import printer.TextLayout;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ProductFlowJob
        extends BasePrintJob {
    /**
     * Width handed to layoutThreeColumns for the name and quantity side; numColumnWidth is the
     * remainder, used by the amount column.
     */
    private int nameColumnWidth;
    private int numColumnWidth;
    private SdkCashier cashier;
    private SdkSync sync;
    private List<SdkProductCK> products;
    /**
     * True selects the flow-in title and a buy-price total; false selects flow-out and a
     * selling-price total.
     */
    private boolean flowIn;
    /**
     * 1 prints the done message, 0 the pending one, and any other value the rejected one.
     */
    private int requestStatus;

    public ProductFlowJob(SdkCashier cashier, SdkSync sync, List<SdkProductCK> products, boolean flowIn, int requestStatus) {
        this.cashier = cashier;
        this.sync = sync;
        this.products = products;
        this.flowIn = flowIn;
        this.requestStatus = requestStatus;
    }

    private ArrayList<String> buildProductLines(List<SdkProductCK> products) {
        ArrayList<String> lines = new ArrayList<>();
        // The table is framed by dash lines, and the header row uses the same column widths as the
        // product rows so the columns line up.
        lines.add(this.printUtil.dashLine());

        List<String> headerLines = new ArrayList<>();
        headerLines.add(this.printUtil.layoutThreeColumns(getResourceString(R.string.product_name), getResourceString(R.string.qty),
                getResourceString(R.string.pin_print_total_amount), this.nameColumnWidth, this.numColumnWidth));
        lines.addAll(headerLines);

        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalSell = BigDecimal.ZERO;
        BigDecimal totalBuy = BigDecimal.ZERO;

        // Each product adds its actual quantity to the totals; the gift quantity is shown beside
        // it but never summed.
        for (SdkProductCK p : products) {
            DebugLog.printChunked("DDDDDD ProductsJob print sdkProductCK = " + p.getSdkProduct().getName() + ", num = " + p.getSdkProduct().getStock());
            BigDecimal uStock = p.getActualQuantity();
            BigDecimal uGift = p.getActualGiftQuantity();
            DebugLog.printChunked("DDDDDD uStock = " + uStock);
            // Weighed goods use weight formatting. The unit name, if any, and a gift count suffix
            // are appended to this text.
            String displayQty = p.getSdkProduct().isWeighting() ? DecimalUtil.formatWeight(uStock) : DecimalUtil.format(uStock);
            String unit = p.getUpdateUnitName();
            if (unit != null) {
                displayQty += unit;
            }

            // Only a positive gift quantity adds the suffix; null or zero leaves the text
            // unchanged.
            if (uGift != null && uGift.compareTo(BigDecimal.ZERO) > 0) {
                displayQty += ManagerApp.getInstance().getString(R.string.all_gift_print_count, new Object[]{DecimalUtil.format(uGift)});
            }

            totalQty = totalQty.add(uStock);
            // Each row's value is unit price times actual quantity. For example, a sell price of
            // 2.50 and a quantity of 4 add 10.00 to totalSell.
            totalSell = totalSell.add(p.getSdkProduct().getSellPrice().multiply(uStock));
            BigDecimal pBuy = p.getSdkProduct().getBuyPrice().multiply(uStock);
            totalBuy = totalBuy.add(pBuy);
            List<String> productLines = new ArrayList<>();

            // The buy amount is masked unless the cashier holds the permission
            String display = "***";
            if (RamStatic.hasAuth2(1376879633495704861L)) {
                display = DecimalUtil.format(pBuy);
            }

            StringBuilder pName = new StringBuilder();
            pName.append(TextUtil.toPrintable(p.getSdkProduct().getName())).append("(").append(p.getSdkProduct().getBarcode()).append(")");
            int len = StringUtil.getPrintWidth(pName.toString(), this.printer);
            // Names too wide for one row get their quantity and amount on separate indented rows
            if (len > this.maxLineLen - displayQty.length() - 1) {
                lines.addAll(this.printUtil.formatTwoColumns(pName.toString(), ""));
                lines.addAll(this.printUtil.formatTwoColumns("    ", displayQty));
                lines.addAll(this.printUtil.formatTwoColumns("    ", display));
            } else {
                productLines.add(this.printUtil.layoutThreeColumns(pName.toString(), displayQty, display, this.nameColumnWidth, this.numColumnWidth));
                lines.addAll(productLines);
            }

            String attributeName = ShoppingCart.buildAttributeSummary(p.getSdkProduct(), true);
            if (!TextUtils.isEmpty(attributeName)) {
                // The attribute summary prints on its own row after two tabs, and only when
                // non-empty.
                lines.add("\t\t" + attributeName + this.printer.lineEnd);
            }
        }

        lines.add(this.printUtil.dashLine());
        String remarks = this.sync.getRemarks();
        // A null or empty remark prints nothing.
        if (remarks != null && !remarks.equals("")) {
            lines.add(getResourceString(R.string.mark_str) + remarks + this.printer.lineEnd);
        }

        String extra;
        if (this.flowIn) {
            extra = "***";
            if (RamStatic.hasAuth2(1376879633495704861L)) {
                extra = DecimalUtil.formatPrice(totalBuy);
            }

            // products.size() counts product entries, not units. The buy total uses the same
            // permission mask as each row.
            lines.add(getResourceString(R.string.all_flow_in) + products.size() +
                    getResourceString(R.string.flow_out_1_str) + DecimalUtil.formatQuantity(totalQty) +
                    getResourceString(R.string.flow_request_all_buyprice) + extra +
                    this.printer.lineEnd);
        } else {
            // The sell total is rounded half-up to two places, so 12.345 prints as 12.35.
            lines.add(getResourceString(R.string.all_flow_out) + products.size() +
                    getResourceString(R.string.flow_out_1_str) + DecimalUtil.formatQuantity(totalQty) +
                    getResourceString(R.string.flow_request_all_sellingprice) + totalSell
                            .setScale(2, RoundingMode.HALF_UP) + this.printer.lineEnd);
        }

        if (this.requestStatus == 1) {
            lines.addAll(this.printUtil.centerText(getResourceString(R.string.flow_data_done)));
        } else if (this.requestStatus == 0) {
            lines.addAll(this.printUtil.centerText(getResourceString(R.string.flow_data_undo)));
        } else {
            lines.addAll(this.printUtil.centerText(getResourceString(R.string.flow_request_reject)));
        }

        return lines;
    }


    private ArrayList<String> buildFlowHeader(boolean isFlowIn) {
        ArrayList<String> lines = new ArrayList<>();

        if (isFlowIn) {
            lines.addAll(this.printUtil.centerWithDashes(getResourceString(R.string.flow_in)));
        } else {
            lines.addAll(this.printUtil.centerWithDashes(getResourceString(R.string.flow_out)));
        }

        String cashierInfo = this.cashier.getName() + "-" + this.cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + cashierInfo + this.printer.lineEnd);
        // The time is the moment of printing, not a stored record time.
        lines.add(getResourceString(R.string.time_str) + ": " + DateUtil.getCurrentDateTime() + this.printer.lineEnd);
        return lines;
    }


    public ArrayList<String> getPrintLines() {
        ArrayList<String> lines = new ArrayList<>();

        lines.addAll(AppConfig.printHelper.getHeaderLines(this.printUtil));

        lines.addAll(buildFlowHeader(this.flowIn));
        lines.addAll(buildProductLines(this.products));

        lines.add(this.printer.lineEnd);
        lines.add(this.printer.lineEnd);
        lines.add(this.printer.lineEnd);

        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        this.printUtil = new TextLayout(printer);
        // 70% of the width left after the header labels goes to the name and quantity side, and
        // the amount column takes the rest: at 32 columns the labels take 16, so 12 + 11 = 23 and 9.
        String columnText = getResourceString(R.string.product_name) + getResourceString(R.string.qty) + getResourceString(R.string.pin_print_total_amount);
        int flexibleWidth = (this.maxLineLen - StringUtil.getPrintWidth(columnText, printer)) * 7 / 10;
        this.nameColumnWidth = StringUtil.getPrintWidth(getResourceString(R.string.product_name) + getResourceString(R.string.qty), printer) + flexibleWidth;
        // The two widths always add up to maxLineLen.
        this.numColumnWidth = this.maxLineLen - this.nameColumnWidth;

        return getPrintLines();
    }
}
