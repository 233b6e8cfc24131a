/*
 * Lays out an outbound stock slip as printer text lines: a header with shop name, time and
 * optionally the supplier, one four-column row per product, then totals and a remark.
 * toPrintStrings must run first, since it stores the printer and creates the TextLayout that every
 * builder uses. Prices and amounts are masked with "***" by one rule that applies to the rows and
 * to the total.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import android.text.TextUtils;

import app.config.RamStatic;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkUser;
import printer.PrinterDevice;
import printer.TextLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OutboundReceipt extends BasePrintJob {
    private List<Product> products;
    /**
     * When this is 1, the header adds a supplier line, so supplier must then be non-null.
     */
    private int mode;
    private SdkSupplier supplier;
    private String remark;
    private boolean showPrice;
    private int priceLevel;

    private int nameWidth;
    private int priceWidth;
    private int qtyWidth;
    private int amountWidth;

    /**
     * For a width of 32 or less the four widths sum to 28, and for exactly 48 they sum to 36; any
     * other width leaves the earlier values, which are zero on a fresh object.
     */
    private void adjustColumnWidths() {
        if (maxLineLen <= 32) {
            nameWidth = 12;
            priceWidth = 6;
            qtyWidth = 4;
            amountWidth = 6;
        } else if (maxLineLen == 48) {
            nameWidth = 18;
            priceWidth = 6;
            qtyWidth = 6;
            amountWidth = 6;
        }
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        adjustColumnWidths();
        this.printer = printer;
        printUtil = new TextLayout(printer);
        return buildLines();
    }

    public ArrayList<String> buildLines() {
        ArrayList<String> buffer = new ArrayList<>();
        buffer.addAll(buildHeaderLines());
        buffer.addAll(buildItemLines());
        buffer.addAll(buildSummaryLines());
        return buffer;
    }

    private ArrayList<String> buildHeaderLines() {
        ArrayList<String> buffer = new ArrayList<>();
        SdkUser sdkUser = RamStatic.user;
        if (sdkUser != null) {
            String shopName = sdkUser.getCompany();
            buffer.addAll(printUtil.centerText(shopName + getResourceString(R.string.outbound_receipt)));
        }
        buffer.add("出库时间:" + DateUtil.now());
        buffer.add(printer.lineBreak);
        if (mode == 1) {
            buffer.add("供货商:" + supplier.getName());
            buffer.add(printer.lineBreak);
        }
        return buffer;
    }

    private ArrayList<String> buildItemLines() {
        ArrayList<String> buffer = new ArrayList<>();
        buffer.add(printUtil.dashLine());
        buffer.add(printUtil.layoutFourColumns(
                getResourceString(R.string.product_name),
                "出库价",
                getResourceString(R.string.qty),
                getResourceString(R.string.pin_print_total_amount)));
        for (Product product : products) {
            String price = DecimalUtil.formatPlain(product.getOutboundPrice());
            String quantity = DecimalUtil.formatPlain(product.getQty());
            // Amount is qty times outbound price; e.g. 3 at 2.50 gives 7.50 before formatting.
            String amount = DecimalUtil.format(product.getQty().multiply(product.getOutboundPrice()));
            // Masking applies only when showPrice is false and priceLevel is 0 or 1; e.g.
            // showPrice false with priceLevel 2 still prints real values. Quantity is never
            // masked.
            if (!showPrice && (priceLevel == 0 || priceLevel == 1)) {
                price = "***";
                amount = "***";
            }
            buffer.add(printUtil.layoutFourColumns(
                    TextUtil.trimName(product.getSdkProduct().getName()), price, quantity, amount));
        }
        buffer.add(printUtil.dashLine());
        return buffer;
    }

    private ArrayList<String> buildSummaryLines() {
        ArrayList<String> buffer = new ArrayList<>();
        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        // Totals are recomputed from products rather than from the row strings, so they stay exact
        // even when the rows are masked; an empty list gives zero for both.
        for (Product product : products) {
            totalQty = totalQty.add(product.getQty());
            totalAmount = totalAmount.add(product.getQty().multiply(product.getOutboundPrice()));
        }
        buffer.add("总量:" + DecimalUtil.format(totalQty));
        buffer.add(printer.lineBreak);
        // This is the logical negation of the row masking condition, so the total is hidden
        // exactly when the row prices are.
        if (showPrice || priceLevel != 0 && priceLevel != 1) {
            buffer.add("总金额:" + DecimalUtil.format(totalAmount));
        } else {
            buffer.add("总金额:***");
        }
        buffer.add(printer.lineBreak);
        if (!TextUtils.isEmpty(remark)) {
            buffer.add(getResourceString(R.string.remark) + ":" + remark);
        }
        return buffer;
    }
}
