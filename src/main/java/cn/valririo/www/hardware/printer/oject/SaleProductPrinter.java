/*
 * Prints a sales report by product. The header holds the cashier, the start time and the current
 * time as the end, followed by a three-column name/qty/amount table and the footer. toPrintStrings
 * works out the column widths from maxLineLen and resets lastCategory, then passes each product to
 * buildProductLines. That method writes a category heading with its total whenever the category
 * changes, followed by the indented product row.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;

import printer.TextLayout;
import printer.PrinterDevice;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 销售品项打印
 */
public class SaleProductPrinter extends BasePrintJob {

    private List<SdkSaleProduct> products;
    String cashierName;
    private String startTime;
    private String footer;
    /**
     * Holds the category of the last heading printed. It must be non-null before buildProductLines
     * runs, and toPrintStrings resets it to "".
     */
    private String lastCategory;
    private int qtyWidth;
    private int nameWidth;
    private int amountColumnWidth;
    private int nameColumnWidth;

    public SaleProductPrinter(List<SdkSaleProduct> products, String cashierName, String startTime, String footer) {
        this.products = products;
        this.cashierName = cashierName;
        this.startTime = startTime;
        this.footer = footer;
    }

    /**
     * The category total sums over the whole list, not only the adjacent run. For example, A(10),
     * A(5), B(2) prints heading A with 15, two rows, then heading B with 2. A category that
     * appears again later gets a repeated heading with the same full total, and a null category
     * never starts a heading.
     */
    private ArrayList<String> buildProductLines(SdkSaleProduct product, List<SdkSaleProduct> allProducts) {
        ArrayList<String> lines = new ArrayList<>();
        if (product.getCategoryName() != null && !lastCategory.equals(product.getCategoryName())) {
            lastCategory = product.getCategoryName();
            BigDecimal categoryAmount = BigDecimal.ZERO;
            for (SdkSaleProduct p : allProducts) {
                if (lastCategory.equals(p.getCategoryName())) {
                    categoryAmount = categoryAmount.add(p.getAmount());
                }
            }
            String categoryAmountStr = ManagerApp.getInstance().getString(R.string.sell_print_amount, DecimalUtil.formatNumber(categoryAmount));
            lines.add(TextUtil.toPrintableText(lastCategory) + categoryAmountStr + printer.lineFeed);
        }
        StringBuffer sb = new StringBuffer(maxLineLen);
        // The two leading spaces indent product rows beneath their category heading.
        String productName = "  " + TextUtil.toPrintableText(product.getProductName());
        String qty = DecimalUtil.formatNumber(product.getQty());
        String amount = DecimalUtil.formatNumber(product.getAmount());
        lines.add(printUtil.layoutThreeColumns(productName, qty, amount, nameColumnWidth, amountColumnWidth));
        return lines;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        this.printUtil = new TextLayout(printer);
        ArrayList<String> lines = new ArrayList<>();
        String header = getResourceString(R.string.product_name)
                + getResourceString(R.string.qty)
                + getResourceString(R.string.money);
        // Example: maxLineLen 32 with a header width of 8 leaves 24, so nameWidth = 24*7/10 = 16
        // (integer division) and qtyWidth = 8. With labels of 2 characters each, nameColumnWidth =
        // 2+2+16 = 20 and amountColumnWidth = 12. The label sizes use String length, not print
        // width.
        nameWidth = (maxLineLen - StringUtil.getPrintWidth(header, printer)) * 7 / 10;
        qtyWidth = maxLineLen - StringUtil.getPrintWidth(header, printer) - nameWidth;
        nameColumnWidth = getResourceString(R.string.product_name).length()
                + getResourceString(R.string.qty).length()
                + nameWidth;
        amountColumnWidth = maxLineLen - nameColumnWidth;
        lines.addAll(printUtil.centerText(this.getResourceString(R.string.sale_product_table)));
        lines.add(this.getResourceString(R.string.cashier_str) + cashierName + printer.lineFeed);
        lines.add(this.getResourceString(R.string.statistical_time) + printer.lineFeed);
        lines.add(this.getResourceString(R.string.start) + startTime + printer.lineFeed);
        lines.add(this.getResourceString(R.string.end) + DateUtil.getCurrentDateTime() + printer.lineFeed);
        lines.add(printUtil.dashLine());
        lines.add(printUtil.layoutThreeColumns(
                getResourceString(R.string.product_name),
                getResourceString(R.string.qty),
                getResourceString(R.string.money),
                nameColumnWidth, amountColumnWidth));
        lines.add(printUtil.dashLine());
        // Resetting here means every call starts with no heading printed, so a repeated print
        // still shows the first category's heading.
        lastCategory = "";
        for (SdkSaleProduct product : products) {
            lines.addAll(buildProductLines(product, products));
        }
        lines.add(printUtil.dashLine());
        // The footer is added as-is, without a line feed; the separate line feed entry follows it.
        lines.add(footer);
        lines.add(printer.lineFeed);
        return lines;
    }

}
