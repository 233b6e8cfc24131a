/*
 * Builds a stock flow slip from the data given to the constructor. toPrintStrings binds the
 * printer and a fresh TextLayout, then buildPrintLines stacks the shared receipt header, the title
 * block, the detail table with its summary, and three blank lines. flowType selects the title, the
 * target-store label, the price heading, the summary label and which hasAuth2 id unmasks prices; 0
 * and 1 are the handled values. Column widths are recomputed from the printer on each call, so the
 * build methods depend on toPrintStrings having set printer and printUtil first.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import android.text.TextUtils;

import app.config.AppConfig;
import app.config.ConfigLoader;
import app.config.RamStatic;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSupplier;
import printer.PrinterDevice;
import printer.TextLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class StockFlowPrinter extends BasePrintJob {

    private List<Product> products;

    private int nameWidth;
    private int qtyWidth;
    private int priceWidth;
    private String mark;

    /**
     * 操作人
     */
    private SdkCashier cashier;
    private String targetName;

    /**
     * 供应商
     */
    private SdkSupplier supplier;

    // 调出门店或调入门店
    private int flowType;

    /**
     * Only references are stored; products is read at print time, so later changes to that list
     * appear on the slip.
     */
    public StockFlowPrinter(List<Product> products, String mark, SdkCashier cashier, String targetName, SdkSupplier supplier, int flowType) {
        this.products = products;
        this.mark = mark;
        this.cashier = cashier;
        this.targetName = targetName;
        this.supplier = supplier;
        this.flowType = flowType;
    }

    private ArrayList<String> buildDetailLines() {

        ArrayList<String> detailLines = new ArrayList<>();

        detailLines.add(printUtil.dashLine());

        List<String> searchTitle = new ArrayList<>();
        // On a 32-column printer the widths are fixed at 18 + 8 + 6 = 32. Other widths keep the
        // same shares: 27 + 12 + 9 = 48 on an 80 mm printer.
        if (printer.getLineWidth() == 32) {
            nameWidth = 18;
            qtyWidth = 8;
            priceWidth = 6;
        } else {
            qtyWidth = printer.getLineWidth() / 4;
            priceWidth = printer.getLineWidth() * 3 / 16;
            nameWidth = printer.getLineWidth() - qtyWidth - priceWidth;
        }

        // flowType 1 takes one price heading; any other value, including 0, takes the other.
        int priceStringResId = flowType == 1 ? R.string.flow_in_price : R.string.flow_out_price;

        String start = printUtil.layoutFourColumnRow(getResourceString(R.string.product_name),
                getResourceString(R.string.qty),
                getResourceString(priceStringResId),
                getResourceString(R.string.pin_print_total_amount),
                nameWidth, qtyWidth, priceWidth);
        searchTitle.add(start);

        detailLines.addAll(searchTitle);

        BigDecimal totalAmount = BigDecimal.ZERO;
        BigDecimal totalQty = BigDecimal.ZERO;
        for (Product product : products) {
            BigDecimal quantity = product.getQty();

            // Despite its name, name holds the formatted quantity plus printable unit name and
            // fills the quantity column; the product name goes in sdkName.
            String name = TextUtil.formatQty(product);
            String unitName = product.getProductUnitName();
            if (unitName != null && !unitName.equals("")) {
                name = name + TextUtil.toPrintable(unitName);
            }

            SdkProduct sdkProduct = product.getSdkProduct();

            String sdkName = TextUtil.toPrintable(sdkProduct.getName());

            // 打印条形码
            detailLines.add(getResourceString(R.string.barcode) + " " + sdkProduct.getBarcode());
            // The separator goes in as its own entry, ending the barcode line before the product's
            // table row.
            detailLines.add(printer.lineSeparator);

            // Attributes 1 and 2 are appended, space-separated, when productNameMode is 2 or
            // DeviceUtil.showsAttributes is true; empty attributes are skipped.
            if (ConfigLoader.productNameMode == 2 || DeviceUtil.showsAttributes()) {
                if (!TextUtils.isEmpty(sdkProduct.getAttribute1())) {
                    sdkName = sdkName + " " + sdkProduct.getAttribute1();
                }
                if (!TextUtils.isEmpty(sdkProduct.getAttribute2())) {
                    sdkName = sdkName + " " + sdkProduct.getAttribute2();
                }
            }
            totalQty = totalQty.add(quantity);

            BigDecimal price = sdkProduct.getBuyPrice();
            // A missing buy price is treated as zero both for the total and for the displayed
            // price.
            if (price == null) {
                price = BigDecimal.ZERO;
            }

            if (price != null) {
                totalAmount = totalAmount.add(price.multiply(quantity));
            }

            String displayPrice = "***";
            String displayTotal = "***";
            // Price and line total show only when RamStatic.hasAuth2 passes for the id tied to the
            // current flowType; otherwise both columns print "***", and a flowType other than 0 or
            // 1 always masks them.
            if ((flowType == 1 && RamStatic.hasAuth2(1376879633495704861L))
                    || (flowType == 0 && RamStatic.hasAuth2(1487215197754462327L))) {
                displayPrice = DecimalUtil.formatAmount(price);
                displayTotal = DecimalUtil.formatAmount(quantity.multiply(price));
            }

            List<String> productLines = new ArrayList<>();
            String middle = printUtil.layoutFourColumnRow(sdkName, name,
                    displayPrice, displayTotal,
                    nameWidth, qtyWidth, priceWidth);
            productLines.add(middle);

            detailLines.addAll(productLines);
        }

        detailLines.add(printUtil.dashLine());
        if (!StringUtil.isEmpty(mark)) {
            detailLines.add(getResourceString(R.string.mark_str) + mark + printer.lineSeparator);
            detailLines.add(printUtil.dashLine());
        }


        String calTotalAmount = "***";
        if ((flowType == 1 && RamStatic.hasAuth2(1376879633495704861L))
                || (flowType == 0 && RamStatic.hasAuth2(1487215197754462327L))) {
            // The total is rounded to 2 places, half up, only when it is shown, e.g. 7.125 becomes
            // 7.13.
            totalAmount = totalAmount.setScale(2, RoundingMode.HALF_UP);
            calTotalAmount = DecimalUtil.formatAmount(totalAmount);
        }

        String totalAmountStr = getResourceString(flowType == 1 ? R.string.flow_request_all_selling_amount : R.string.flow_request_2_str);
        // The summary counts product entries, sums the raw quantities and ends with the amount or
        // "***".
        String end = getResourceString(R.string.flow_request_all) + products.size()
                + getResourceString(R.string.flow_request_1_str) + DecimalUtil.formatQuantity(totalQty)
                + totalAmountStr + calTotalAmount + printer.lineSeparator;
        detailLines.add(end);

        // The supplier line comes last and only when a supplier was given.
        if (supplier != null) {
            detailLines.add(getResourceString(R.string.selected_supplier) + supplier.getName() + printer.lineSeparator);
        }
        return detailLines;
    }

    private ArrayList<String> buildHeaderLines() {

        ArrayList<String> headerLines = new ArrayList<>();

        String targetStoreTitle = null;
        // flowType 0 and 1 each add their own title and set the target-store label, which is
        // printed only when targetName is non-empty.
        if (flowType == 0) {
            headerLines.addAll(printUtil.centerWithDashes(getResourceString(R.string.flow_out)));
            targetStoreTitle = getResourceString(R.string.flow_to_store);
        } else if (flowType == 1) {
            headerLines.addAll(printUtil.centerWithDashes(getResourceString(R.string.flow_in)));
            targetStoreTitle = getResourceString(R.string.flow_in_store);
        }

        headerLines.add(getResourceString(R.string.cashier_str) + cashier.getName() + "-" + cashier.getJobNumber() + printer.lineSeparator);
        headerLines.add(getResourceString(R.string.time_str) + ": " + DateUtil.getNowDateTime() + printer.lineSeparator);
        if (!TextUtils.isEmpty(targetName)) {
            headerLines.add(targetStoreTitle + targetName + printer.lineSeparator);
        }

        return headerLines;
    }

    public ArrayList<String> buildPrintLines() {

        ArrayList<String> lines = new ArrayList<>();

        lines.addAll(AppConfig.receiptConfig.getHeaderLines(printUtil));
        lines.addAll(buildHeaderLines());
        lines.addAll(buildDetailLines());

        // Three trailing separators end the slip with blank lines.
        lines.add(printer.lineSeparator);
        lines.add(printer.lineSeparator);
        lines.add(printer.lineSeparator);

        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        this.printUtil = new TextLayout(printer);
        return buildPrintLines();
    }
}
