/*
 * Builds a discard slip: the shared receipt header, a centered title with cashier and time, a
 * three-column table of product name, quantity and discard reason, a summary of count, quantity
 * and value, an optional remark and a closing line. toPrintStrings must come first because it
 * binds printer and printUtil and computes the column widths that every build method reads; it is
 * synchronized because those instance fields are rewritten on each call. The value total prints as
 * "***" once any product has no usable price.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import app.config.AppConfig;
import app.logging.DebugLog;
import checkout.ShoppingCart;
import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import printer.PrinterDevice;
import printer.TextLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductDiscardPrinter extends BasePrintJob {

    private SdkCashier cashier;
    private List<Product> products;
    private String mark;
    private int nameColumnWidth;
    private int reasonColumnWidth;
    private boolean useBuyPrice;

    /**
     * Returns one line; the quantity text gets the unit name appended when present, and the reason
     * falls back to the null_str resource when the product has no discard reason.
     */
    private ArrayList<String> buildProductLine(Product product) {
        ArrayList<String> lines = new ArrayList<>();

        String name = ShoppingCart.buildProductName(product.getSdkProduct(), true);
        String amount = TextUtil.formatQty(product);
        if (StringUtil.isNotEmpty(product.getProductUnitName())) {
            amount += TextUtil.toPrintable(product.getProductUnitName());
        }

        String reason = getResourceString(R.string.null_str);
        SyncDiscardReason syncDiscardReason = product.getSyncDiscardReason();
        if (syncDiscardReason != null) {
            reason = syncDiscardReason.getDetail();
        }

        String start = printUtil.layoutThreeColumns(name, amount, reason, nameColumnWidth, reasonColumnWidth);

        lines.add(start);
        return lines;
    }

    public ArrayList<String> buildBodyLines() {
        ArrayList<String> lines = new ArrayList<>();

        lines.add(buildTitleLine());

        BigDecimal totalAmount = BigDecimal.ZERO;
        BigDecimal totalQty = BigDecimal.ZERO;

        for (Product p : products) {
            DebugLog.log("ProductDiscardJob product = " + p.getSdkProduct().getName());
            lines.addAll(buildProductLine(p));

            // Quantities are added as they stand, in whatever unit each product carries.
            totalQty = totalQty.add(p.getQty());
            // Once totalAmount is null it stays null, so later products add only to totalQty.
            if (totalAmount != null) {
                BigDecimal buyPrice = null;
                SdkProduct sdkProduct = p.getSdkProduct();

                // discardPriceType 1 values the line at sell price; otherwise buy price is used
                // only when useBuyPrice is set, and no price at all nulls the total.
                if (sdkProduct.getDiscardPriceType() == 1) {
                    buyPrice = sdkProduct.getSellPrice();
                } else if (useBuyPrice) {
                    buyPrice = sdkProduct.getBuyPrice();
                }

                if (buyPrice != null) {
                    // A product with its own unit uid has the price converted from the base unit's
                    // uid to that unit's before it is multiplied by qty.
                    if (p.getProductUnitUid() != null) {
                        long baseUnitUid = p.getSdkProduct().getBaseUnit().getSyncProductUnit().getUid();
                        long productUnitUid = p.getProductUnitUid();
                        buyPrice = p.getSdkProduct().getConvertUnitBuyPrice(baseUnitUid, productUnitUid, buyPrice);
                    }
                    totalAmount = totalAmount.add(p.getQty().multiply(buyPrice));
                } else {
                    totalAmount = null;
                }
            }
        }

        lines.add(printUtil.dashLine());

        String amountStr = "***";
        if (totalAmount != null) {
            amountStr = DecimalUtil.formatAmount(totalAmount);
        }

        // The count is the number of entries in products, not the quantity sum.
        lines.add(products.size() + getResourceString(R.string.discard_chang_str)
                + DecimalUtil.formatQuantity(totalQty) + getResourceString(R.string.discard_chang_2_str)
                + amountStr + printer.lineSeparator);

        return lines;
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<>();

        lines.addAll(printUtil.centerWithDashes(getResourceString(R.string.discard_receipt)));

        // 收银员
        lines.add(getResourceString(R.string.cashier_str) + cashier.getName() + "-" + cashier.getJobNumber() + printer.lineSeparator);
        lines.add(getResourceString(R.string.time_str) + ": " + DateUtil.getNowDateTime() + printer.lineSeparator);

        lines.add(printUtil.dashLine());


        return lines;
    }

    private final String buildTitleLine() {
        String name = getResourceString(R.string.product_name);
        String qty = getResourceString(R.string.qty);
        String reason = getResourceString(R.string.discard_reason);

        return printUtil.layoutThreeColumns(name, qty, reason, nameColumnWidth, reasonColumnWidth);
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(printer);

        ArrayList<String> result = new ArrayList<>();

        // Each header label character is counted as two columns. With maxLineLen 48 and labels of
        // 4, 2 and 4 characters, restWidth is 48 - 20 = 28, then 28 * 2 / 3 = 18 after integer
        // division; the name column gets 18 + 12 = 30 and the reason column the remaining 18.
        int restWidth = (maxLineLen - (getResourceString(R.string.product_name).length()
                + getResourceString(R.string.qty).length() + getResourceString(R.string.discard_reason).length()) * 2);

        int nameRatio = 2;
        restWidth = restWidth * nameRatio / 3;

        nameColumnWidth = restWidth + (getResourceString(R.string.product_name).length()
                + getResourceString(R.string.qty).length()) * 2;

        reasonColumnWidth = maxLineLen - nameColumnWidth;

        result.addAll(AppConfig.receiptConfig.getHeaderLines(printUtil));

        result.addAll(buildHeaderLines());
        result.addAll(buildBodyLines());

        // 备注
        if (!StringUtil.isEmpty(mark)) {
            result.add(getResourceString(R.string.mark_str) + mark + printer.lineSeparator);
        }

        result.addAll(printUtil.centerWithDashes(getResourceString(R.string.discard_finish)));

        return result;
    }
}
