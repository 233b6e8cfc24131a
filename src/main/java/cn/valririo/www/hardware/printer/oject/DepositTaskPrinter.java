/*
 * Builds a picking task list for a set of orders. The header shows a title, the logged-in picker
 * when there is one, the order time and the print time. The product block merges matching items
 * from every order into one row each, summing their quantities. quantityMode chooses between the
 * stored quantity and the originally requested one, and maxWidth decides when a product name gets
 * its own line.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import app.config.RamStatic;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.mo.sorting.SortingProductTask;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil;
import printer.PrinterDevice;
import printer.TextLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 打印拣货任务单
 */
public class DepositTaskPrinter extends BasePrintJob {
    /**
     * Product names wider than this print width go on their own line, with the quantity
     * right-aligned below.
     */
    private int maxWidth;
    private List<NeedAllocationOrder> orders;
    private String orderTime;
    /**
     * When 1, a row shows the original requested quantity and unit when those are present and
     * positive.
     */
    private int quantityMode;

    private ArrayList<String> buildProductLines() {
        final ArrayList<String> lines = new ArrayList<>(2);
        String productNameTips = getResourceString(R.string.deposit_print_product_name);

        // The column header pairs the product name label with the order quantity label.
        lines.addAll(printUtil.twoColumns(productNameTips, "订货量"));
        lines.add(printUtil.solidLine());
        // 相同商品的数量合并
        List<SortingProductTask> sortingProductTaskList = new ArrayList<>();
        // Merging runs over all orders before anything is printed, so a product appears once even
        // if several orders hold it.
        for (NeedAllocationOrder order : orders) {
            List<NeedAllocationOrderItem> needAllocationOrderItems = order.getItems();
            for (NeedAllocationOrderItem item : needAllocationOrderItems) {
                SortingProductTask sortingProductTask = new SortingProductTask();
                sortingProductTask.setProductUid(item.getProductUid());
                sortingProductTask.setProductName(item.getProductName());
                sortingProductTask.setQty(item.getQuantity());
                sortingProductTask.setUnitName(item.getProductUnitName());
                sortingProductTask.setOriginalRequestQuantity(item.getOriginalRequestQuantity());
                sortingProductTask.setOriginalRequestProductUnitName(item.getOriginalRequestProductUnitName());
                // indexOf uses SortingProductTask's equals, so what counts as the same product is
                // decided there.
                int index = sortingProductTaskList.indexOf(sortingProductTask);
                if (index > -1) {
                    SortingProductTask existsItem = sortingProductTaskList.get(index);
                    existsItem.setQty(existsItem.getQty().add(sortingProductTask.getQty()));
                    BigDecimal existsOriginal = existsItem.getOriginalRequestQuantity();
                    BigDecimal addOriginal = sortingProductTask.getOriginalRequestQuantity();
                    // A missing original quantity doesn't wipe out a known one: null + 3 gives 3,
                    // and 2 + null keeps 2.
                    if (existsOriginal == null) {
                        existsItem.setOriginalRequestQuantity(addOriginal);
                    } else if (addOriginal != null) {
                        existsItem.setOriginalRequestQuantity(existsOriginal.add(addOriginal));
                    }
                    sortingProductTaskList.set(index, existsItem);
                } else {
                    sortingProductTaskList.add(sortingProductTask);
                }
            }
        }
        for (SortingProductTask sortingProductTask : sortingProductTaskList) {
            String productName = sortingProductTask.getProductName();
            // The BigDecimal's text and the unit name are joined with no space, e.g. 2.5 and "kg"
            // give "2.5kg".
            String displayQty = sortingProductTask.getQty() + sortingProductTask.getUnitName();

            if (quantityMode == 1) {
                if (sortingProductTask.getOriginalRequestQuantity() != null
                        && sortingProductTask.getOriginalRequestQuantity().compareTo(BigDecimal.ZERO) > 0
                        && sortingProductTask.getOriginalRequestProductUnitName() != null) {
                    displayQty = sortingProductTask.getOriginalRequestQuantity() + sortingProductTask.getOriginalRequestProductUnitName();
                }
            }
            int currentNameWidth = StringUtil.getPrintWidth(productName, printer);
            // Long names break onto their own line instead of crowding the quantity column.
            if (currentNameWidth > maxWidth) {
                lines.add(productName + printer.lineEnd);
                lines.addAll(printUtil.rightAligned(displayQty));
            } else {
                lines.addAll(printUtil.twoColumns(productName, displayQty));
            }
        }

        return lines;
    }

    public ArrayList<String> buildHeaderLines() {
        final ArrayList<String> lines = new ArrayList<>();
        lines.addAll(printUtil.centerLines("拣货任务单"));
        // The picker line is left out when no cashier is logged in.
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            lines.add("分拣员:" + RamStatic.cashierData.getLoginCashier().getName() + printer.lineEnd);
        }
        lines.add("单据时间:" + orderTime + printer.lineEnd);
        lines.add("打印时间:" + DateUtil.getDateTimeStr() + printer.lineEnd);
        lines.add(printUtil.solidLine());
        return lines;
    }

    /**
     * The picking list has only the header and product blocks, with no template header or footer.
     */
    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        this.printUtil = new TextLayout(printer);

        final ArrayList<String> targetStrings = new ArrayList<>();
        targetStrings.addAll(buildHeaderLines());
        targetStrings.addAll(buildProductLines());
        return targetStrings;
    }
}
