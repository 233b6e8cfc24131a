/*
 * Builds a stock request slip. buildHeaderLines gives a centered title, the cashier as
 * name-jobNumber and the request time. buildItemLines gives the product and quantity table,
 * totals, remarks and the sent status. buildLines joins both and adds three blank lines.
 * toPrintStrings binds printer and printUtil before calling buildLines, since every builder reads
 * those fields.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.tables.CaseProductService;
import printer.TextLayout;
import printer.PrinterDevice;
public class StockRequestPrintJob extends BasePrintJob {

    private SdkProductRequest request;
    private SdkCashier cashier;

    private ArrayList<String> buildItemLines() {
        ArrayList<String> lines = new ArrayList<>();
        //分隔符
        lines.add(printUtil.separatorLine());

        //表头
        lines.addAll(printUtil.twoColumnLines(
                getResourceString(R.string.product_name),
                getResourceString(R.string.qty)
        ));

        //商品
        BigDecimal allItemsAmount = BigDecimal.ZERO;
        BigDecimal allBuyAmount = BigDecimal.ZERO;
        List<SdkProductRequestItem> sdkProductRequestItems = request.getSdkProductRequestItems();
        for (SdkProductRequestItem sdkProductRequestItem : sdkProductRequestItems) {
            // A non-null unit name is appended straight after the quantity, with no space.
            String qtyStr = DecimalUtil.format(sdkProductRequestItem.getQuantity());
            String productUnitName = sdkProductRequestItem.getProductUnitName();
            if (productUnitName != null) {
                qtyStr += TextUtil.sanitize(productUnitName);
            }
            lines.addAll(printUtil.twoColumnLines(
                    TextUtil.sanitize(sdkProductRequestItem.getProductName()),
                    qtyStr
            ));
            allItemsAmount = allItemsAmount.add(sdkProductRequestItem.getQuantity());
            BigDecimal unitPrice = sdkProductRequestItem.getProductBuyPrice();
            // When the product found by uid in CaseProductService has a base unit, the item's unit
            // price replaces its buy price for the total.
            if (CaseProductService.getInstance().querySingle("uid=?", new String[]{"" + sdkProductRequestItem.getProductUid()}).getBaseUnit() != null) {
                sdkProductRequestItem.getProductUnitUid();
                unitPrice = sdkProductRequestItem.getProductUnitPrice();
            }
            // An item with no price still counts in the quantity total but adds nothing to the
            // amount; quantity 3 at price 2 adds 6.
            if (unitPrice != null) {
                allBuyAmount = allBuyAmount.add(unitPrice.multiply(sdkProductRequestItem.getQuantity()));
            }
        }

        //合计
        lines.add(printUtil.separatorLine());

        String remarks = request.getRemarks();
        if (!StringUtil.isNullOrEmpty(remarks)) {
            lines.add(getResourceString(R.string.mark_str) + remarks + printer.newLine);
            lines.add(printUtil.separatorLine());
        }

        // Without that authority the amount is masked as "**"; the item count and quantity total
        // are always shown.
        String allAmountStr = "**";
        if (cashier.hasAuth(1376879633495704861L)) {
            allAmountStr = DecimalUtil.formatMoney(allBuyAmount);
        }
        // The first number is the count of request items, the second the summed quantities.
        lines.add(getResourceString(R.string.flow_request_all) + sdkProductRequestItems.size()
                + getResourceString(R.string.flow_request_1_str) + allItemsAmount
                + getResourceString(R.string.flow_request_2_str) + allAmountStr
                + printer.newLine);

        // Only isSent 1 prints the done label; any other value prints the undo label.
        int doneStrId = request.getIsSent() == 1 ? R.string.flow_request_done : R.string.flow_request_undo;
        lines.addAll(printUtil.centerLines(getResourceString(doneStrId)));

        return lines;
    }

    private ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<>();

        //编号
        String title = getResourceString(R.string.flow_request);
        lines.addAll(printUtil.centerLines(title));

        //收银员
        String cashierName = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + cashierName + printer.newLine);

        //创建时间
        lines.add(getResourceString(R.string.time_str) + ": " + request.getDatetime() + printer.newLine);

        return lines;
    }

    public ArrayList<String> buildLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(buildHeaderLines());
        lines.addAll(buildItemLines());
        lines.add(printer.newLine);
        lines.add(printer.newLine);
        lines.add(printer.newLine);
        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(printer);
        return buildLines();
    }
}
