/*
 * Prints a table's refund receipt; the constructor forwards the returned items, the table and the
 * customer count unchanged to ReturnReceiptPrinter.
 */
package printjob;

import java.util.List;

import cn.valririo.www.hardware.printer.oject.ReturnReceiptPrinter;
import cn.valririo.www.hostclient.objects.OrderItem;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * The receipt of dishes refunded at a table.
 */
public class RefundReceiptJob extends ReturnReceiptPrinter {
    public RefundReceiptJob(List<OrderItem> returnItems, SdkRestaurantTable table, int customerCount) {
        super(returnItems, table, customerCount);
    }
}
