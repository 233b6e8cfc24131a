/*
 * Builds the text lines of a product request slip. toPrintStrings stores the device, creates a
 * TextLayout and computes two column widths; buildPrintLines then reads that shared state. The
 * output runs: company block, then the title with cashier and time, then a three-column product
 * table with optional attribute lines, then the remark, then a summary of item count, quantity and
 * total. Three line breaks end it.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.ProductRequestPrintModel;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCashier;
import app.config.RamStatic;
import app.logging.DebugLog;
import printer.TextLayout;
import printer.PrinterDevice;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 商品请求单打印
 */
public class RequestSlipPrinter extends BasePrintJob {

    /**
     * Fourth and fifth arguments to formatThreeColumns for both the table header and every item
     * row; both are recomputed on each toPrintStrings call.
     */
    private int qtyColumnStart;
    private int amountColumnWidth;
    private SdkCashier cashier;
    private ProductRequestPrintModel requestModel;

    public RequestSlipPrinter(SdkCashier cashier, ProductRequestPrintModel requestModel) {
        this.cashier = cashier;
        this.requestModel = requestModel;
    }

    /**
     * Takes 70% of the spare line width, truncated by integer division. Example: maxLineLen 48 and
     * a combined header width of 16 give (32*7)/10 = 22; if the quantity and total labels measure
     * 8, qtyColumnStart is 30 and amountColumnWidth is 18. A header wider than the line makes the
     * leftover negative.
     */
    private void computeColumnWidths() {
        String headerText = getResourceString(R.string.product_name) + getResourceString(R.string.qty) + getResourceString(R.string.pin_print_total_amount);
        int leftover = (maxLineLen - StringUtil.displayWidth(headerText, printer)) * 7 / 10;
        qtyColumnStart = StringUtil.displayWidth(getResourceString(R.string.qty) + getResourceString(R.string.pin_print_total_amount), printer) + leftover;
        amountColumnWidth = maxLineLen - qtyColumnStart;
    }

    private ArrayList<String> buildProductLines() {
        ArrayList<String> formatted = new ArrayList<String>();
        String name;
        String line;

        // 打印商品
        formatted.add(printUtil.getDashLine());
        formatted.add(printUtil.formatThreeColumns(
                getResourceString(R.string.product_name),
                getResourceString(R.string.qty),
                getResourceString(R.string.pin_print_total_amount),
                qtyColumnStart,
                amountColumnWidth
        ));

        // The quantity total comes from the model itself and is not summed from the items.
        BigDecimal qtySum = requestModel.getQuantity();
        BigDecimal amountSum = BigDecimal.ZERO;
        BigDecimal priceSum = BigDecimal.ZERO;
        // amountSum is built from sell prices and becomes null, and stays null, once any item has
        // no sell price.
        for (ProductRequestPrintModel.ProductRequestProductItemPrintModel item : requestModel.getItems()) {

            // 获得数量
            BigDecimal stock = item.getQuantity();
            DebugLog.printChunked("DDDDDD uStock = " + stock);
            String productQty = DecimalUtil.formatQuantity(stock);
            String productUnit = item.getProductUnitName();

            // The unit name is appended with no separator, so quantity text "2" and unit "box"
            // print as "2box".
            if (productUnit != null) {
                productQty += productUnit;
            }

            BigDecimal giftCount = BigDecimal.ZERO;
            if (giftCount != null && giftCount.compareTo(BigDecimal.ZERO) > 0) {
                productQty += ManagerApp.getInstance().getString(R.string.all_gift_print_count, DecimalUtil.formatQuantity(giftCount));
            }

            BigDecimal price = item.getSellPrice();
            if (price != null && amountSum != null) {
                amountSum = amountSum.add(price.multiply(stock));
            } else {
                amountSum = null;
            }
            String amount = "***";
            // An item without a price prints "***"; priceSum then stays null for the rest of the list.
            if (item.getPrice() != null) {
                amount = DecimalUtil.formatQuantity(item.getPrice().multiply(stock));
                if (priceSum != null) {
                    priceSum = priceSum.add(item.getPrice().multiply(stock));
                }
            } else {
                priceSum = null;
            }

            name = TextUtil.normalize(item.getProductName());
            line = printUtil.formatThreeColumns(name, productQty, amount, qtyColumnStart, amountColumnWidth);

            // 获得属性
            StringBuilder sbAttrs = new StringBuilder(maxLineLen);
            String spec = item.getSpecification();
            if (StringUtil.isNotEmpty(spec)) {
                sbAttrs.append(spec);
            }

            String color = item.getColor();
            if (StringUtil.isNotEmpty(color) && !color.equals("n")) {
                if (sbAttrs.length() > 0) {
                    sbAttrs.append("/");
                }
                sbAttrs.append(color);
            }

            String size = item.getSize();
            if (StringUtil.isNotEmpty(size)) {
                if (sbAttrs.length() > 0) {
                    sbAttrs.append("/");
                }
                sbAttrs.append(size);
            }

            // The item row is added before its attribute line, so the attributes print underneath
            // it, indented by two tabs.
            formatted.add(line);

            if (sbAttrs.length() > 0) {
                line = "\t\t" + sbAttrs + printer.lineBreak;
                formatted.add(line);
            }
        }

        formatted.add(printUtil.getDashLine());

        // 总备注
        String mark = requestModel.getRemark();
        if (mark != null && !mark.equals("")) {
            line = getResourceString(R.string.mark_str) + mark + printer.lineBreak;
            formatted.add(line);
        }

        // The printed total comes from the model's total amount, not from the per-item sums; a
        // null total prints as "***".
        String totalAmount = "***";
        BigDecimal otttalAmount = requestModel.getTotalAmount();
        if (otttalAmount != null) {
            totalAmount = TextUtil.formatTotal(otttalAmount);
        }

        // 商品项数，总数量，总额
        StringBuilder sbAmount = new StringBuilder();
        sbAmount.append(getResourceString(R.string.flow_request_all));
        // The item count is the length of the model's item array, so every entry counts, whether
        // or not it has a price.
        sbAmount.append(requestModel.getItems().length);
        sbAmount.append(getResourceString(R.string.flow_request_1_str));
        sbAmount.append(qtySum);
        sbAmount.append(getResourceString(R.string.flow_request_2_str));
        sbAmount.append(totalAmount);
        sbAmount.append(printer.lineBreak);
        line = sbAmount.toString();
        formatted.add(line);

        return formatted;
    }

    /**
     * cashier must be non-null, because its name and job number are read without a check; they
     * print as "name-jobNumber".
     */
    private ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<String>();
        String line;

        // 标题
        lines.addAll(printUtil.formatTitle(getResourceString(R.string.flow_request)));

        // 收银员信息：
        String cashierMsg = cashier.getName() + "-" + cashier.getJobNumber();
        line = getResourceString(R.string.cashier_str) + cashierMsg + printer.lineBreak;
        lines.add(line);

        // 打印时间
        String time =requestModel.getDatetime();
        line = getResourceString(R.string.time_str) + ": " + time + printer.lineBreak;
        lines.add(line);

        return lines;
    }

    /**
     * Relies on toPrintStrings having already set printer, printUtil and both column widths; those
     * fields are read throughout.
     */
    public ArrayList<String> buildPrintLines() {
        ArrayList<String> resultLines = new ArrayList<String>();

        // 公司/品牌
        resultLines.addAll(printUtil.formatCompany(RamStatic.user.getCompany()));

        // 头部：收银员和时间
        resultLines.addAll(buildHeaderLines());

        // 打印商品
        resultLines.addAll(buildProductLines());

        resultLines.add(printer.lineBreak);
        resultLines.add(printer.lineBreak);
        resultLines.add(printer.lineBreak);

        return resultLines;
    }

    /**
     * Synchronized because each call overwrites the shared printer, layout and column-width fields
     * that the build methods read.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(printer);
        computeColumnWidths();

        return buildPrintLines();
    }

}
