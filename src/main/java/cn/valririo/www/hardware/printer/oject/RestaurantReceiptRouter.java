/*
 * Chooses which receipt job prints a restaurant order and returns that job's lines. It resolves a
 * template the same way the table-order job does. An empty result sends the order to a return
 * receipt built with the guest count; otherwise it goes to a TableOrderReceipt that receives all
 * five constructor values.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.ConfigLoader;
import cn.valririo.www.hostclient.objects.Order;
import cn.valririo.www.hostclient.objects.OrderItem;
import cn.valririo.www.hostclient.objects.ProductDetail;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;
import printer.PrinterDevice;

import java.util.List;

public class RestaurantReceiptRouter extends BasePrintJob {
    private List<OrderItem> items;
    private SdkRestaurantTable table;
    private Order hostOrder;
    private ProductDetail orderInfo;
    private SdkCustomer customer;

    public RestaurantReceiptRouter(List<OrderItem> items, SdkRestaurantTable table, Order hostOrder, ProductDetail orderInfo, SdkCustomer customer) {
        this.items = items;
        this.table = table;
        this.hostOrder = hostOrder;
        this.orderInfo = orderInfo;
        this.customer = customer;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        // A print version above 1 yields null, so this job returns no lines.
        if (ConfigLoader.printVersion > 1) {
            return null;
        }
        String template = ReceiptTemplateFiller.loadTemplate(this, 5, info -> null);
        if (StringUtil.isNotEmpty(template)) {
            // The advanced flag is set on this router only; the delegate loads its own template
            // again.
            this.isAdvancedMode = true;
        } else if (maxLineLen == 32) {
            template = ConfigLoader.template32;
        } else {
            template = ConfigLoader.template48;
        }
        template = TextUtil.normalize(template);

        if (StringUtil.isEmpty(template)) {
            BasePrintJob receiptLine = new ReturnReceiptPrinter(items, table, hostOrder.getGuestCount());
            // Delegates take their width from the printer, not from this router's maxLineLen used
            // above.
            receiptLine.setMaxLineLen(printer.getMaxLineLen());
            return receiptLine.toPrintStrings(printer);
        } else {
            TableOrderReceipt receiptLine = new TableOrderReceipt(items, table, hostOrder, orderInfo, customer);
            receiptLine.setMaxLineLen(printer.getMaxLineLen());
            return receiptLine.toPrintStrings(printer);
        }
    }
}
