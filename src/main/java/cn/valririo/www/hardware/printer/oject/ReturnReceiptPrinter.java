/*
 * Formats a dish-refund slip as text lines: a boxed title, the table's area and name, and the
 * customer count, followed by a two-column list with one row per returned OrderItem.
 * toPrintStrings sets printer and printUtil first because both helper methods read them.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.hostclient.objects.OrderItem;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkRestaurantTable;
import printer.PrinterDevice;
import printer.TextLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * 退菜打印。<br>
 * Dish Refund Receipt.
 */
public class ReturnReceiptPrinter extends BasePrintJob {
    private int customerCount;
    private List<OrderItem> returnItems;
    private SdkRestaurantTable table;

    public ReturnReceiptPrinter(List<OrderItem> returnItems, SdkRestaurantTable table, int customerCount) {
        this.returnItems = returnItems;
        this.table = table;
        this.customerCount = customerCount;
    }

    private void addReturnItems(ArrayList<String> out) {
        // Each row puts the return label and the item's order number on the left, and the item's
        // formatted original price on the right, under the product name and quantity headings.
        out.addAll(printUtil.formatTwoColumns(getResourceString(R.string.product_name), getResourceString(R.string.qty)));
        out.add(printUtil.dashLine());
        for (OrderItem item : returnItems) {
            String left = getResourceString(R.string.kitchen_receipt_return) + item.getOrderNo();
            out.addAll(printUtil.formatTwoColumns(left, DecimalUtil.format(item.getOriginalPrice())));
        }
    }

    private void addTableHeader(ArrayList<String> out) {
        out.addAll(printUtil.centerBoxed(getResourceString(R.string.dish_refund_receipt)));
        // table must be non-null; its area name and table name are joined with no separator.
        out.add(getResourceString(R.string.table_info) + "：" + table.getRestaurantAreaName() + table.getName() + printer.lineEnd);
        out.add(getResourceString(R.string.number_customers) + "：" + customerCount + printer.lineEnd);
        out.add(printer.lineEnd);
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(printer);
        ArrayList<String> out = new ArrayList<>();
        addTableHeader(out);
        addReturnItems(out);
        out.add(printer.lineEnd);
        return out;
    }
}
