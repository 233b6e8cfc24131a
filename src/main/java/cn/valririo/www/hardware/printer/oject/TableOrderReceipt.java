/*
 * Prints a receipt for a host order under the dish_refund_receipt title. Host items are converted
 * to products up front. toPrintStrings then fills the template from the guider, the item sums, the
 * order, the customer and the table, and appends every product row. Several member and payment
 * tokens are blanked. The result is a boxed title followed by the filled template split into
 * printer lines.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import app.config.ConfigLoader;
import app.logging.DebugLog;
import app.operatelog.ProductConverter;
import app.pendingorder.PendingOrderConverter;
import cn.valririo.www.hostclient.objects.Order;
import cn.valririo.www.hostclient.objects.OrderItem;
import cn.valririo.www.hostclient.objects.ProductDetail;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import printer.PrinterDevice;
import printer.TextLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TableOrderReceipt extends KitchenPrinter {
    private List<OrderItem> hostItems;
    private SdkRestaurantTable table;
    private Order hostOrder;
    private ProductDetail orderInfo;
    private SdkCustomer customer;

    public TableOrderReceipt(List<OrderItem> hostItems, SdkRestaurantTable table, Order hostOrder, ProductDetail orderInfo, SdkCustomer customer) {
        this.hostItems = hostItems;
        this.table = table;
        this.hostOrder = hostOrder;
        this.orderInfo = orderInfo;
        this.customer = customer;

        PendingOrderConverter converter = new PendingOrderConverter();
        // Conversion happens once, at construction; the printed rows come from this list, while
        // the guider, sums and remark still read hostItems.
        this.products = converter.toProducts(hostItems);
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        DebugLog.printChunked("FFFFFF template = " + template);
        this.printer = printer;
        printUtil = new TextLayout(this.printer);
        initTemplate();
        String printStr = replacePrintTags(template);
        DebugLog.printChunked("FFFFFF printStr = " + printStr);
        printStr = printStr.replace("\r", "");
        parseTemplates(printStr);
        sortProductsByCategory(0);
        printStr = ReceiptTemplateFiller.replaceStoreInfo(printStr);
        printStr = ReceiptTemplateFiller.fillTemplate(this, printStr);

        if (!hostItems.isEmpty()) {
            // The guider is parsed from the first item's product name, and with no match the
            // cashier and order-person tokens become empty. With no items at all, these tokens and
            // the two sums are left in place here.
            SdkGuider guider = new PendingOrderConverter().parseGuider(hostItems.get(0).getProductName());
            printStr = printStr.replace("#{收银员工号}", guider != null ? guider.getJobNumber() : "");
            printStr = printStr.replace("#{收银员姓名}", guider != null ? guider.getName() : "");
            printStr = printStr.replace("#{下单人员姓名}", guider != null ? guider.getName() : "");

            BigDecimal originalPriceTotal = BigDecimal.ZERO;
            BigDecimal sumAmountTotal = BigDecimal.ZERO;

            for (OrderItem hostItem : hostItems) {
                // Null original prices and null sum amounts count as zero.
                originalPriceTotal = originalPriceTotal.add(hostItem.getOriginalPrice() == null ? BigDecimal.ZERO :
                        hostItem.getOriginalPrice());
                sumAmountTotal = sumAmountTotal.add(hostItem.getSumAmount() == null ? BigDecimal.ZERO :
                        hostItem.getSumAmount());
            }

            // Objects.equals uses BigDecimal.equals, which also compares scale: a sum of 0 prints
            // empty, but 0.00 prints "0.00". "#{总数}" receives the original-price sum.
            printStr = printStr.replace("#{总计}", Objects.equals(sumAmountTotal, BigDecimal.ZERO) ? "" : sumAmountTotal.toString());
            printStr = printStr.replace("#{总数}", Objects.equals(originalPriceTotal, BigDecimal.ZERO) ? "" : originalPriceTotal.toString());

        }

        // "#{退菜时间}" takes orderInfo's category and "#{时间}" takes the order number, each empty when
        // null; hostOrder itself must be non-null.
        printStr = printStr.replace("#{退菜时间}", orderInfo != null && orderInfo.getCategory() != null ? orderInfo.getCategory() : "");
        printStr = printStr.replace("#{时间}", hostOrder.getOrderNo() == null ? "" : hostOrder.getOrderNo());
        // Balance and points come from the passed customer and are empty when the customer or the
        // value is null.
        if (customer != null) {
            printStr = printStr.replace("#{余额}", customer.getMoney() != null ? customer.getMoney().toString() : "");
            printStr = printStr.replace("#{积分}", customer.getPoint() != null ? customer.getPoint().toString() : "");
        } else {
            printStr = printStr.replace("#{余额}", "");
            printStr = printStr.replace("#{积分}", "");
        }

        printStr = printStr.replace("#{会员姓名}", "");
        printStr = printStr.replace("#{已付}", "");
        printStr = printStr.replace("#{尾款}", "");
        printStr = printStr.replace("#{节省金额}", "");

        // The single table is wrapped in a list so the list-based lookups can be reused.
        List<SdkRestaurantTable> tableList = new ArrayList<>();
        tableList.add(table);
        printStr = printStr.replace("#{牌号}", ReceiptTemplateFiller.getTableNumberOrDefault(tableList, ""));
        printStr = replaceTableNo(printStr, ReceiptTemplateFiller.getTableNumberOrDefault(tableList, ""), ReceiptTemplateFiller.getTableAreaOrDefault(tableList, ""), ReceiptTemplateFiller.getTableNameOrDefault(tableList, ""));

        StringBuilder attrBuffer = new StringBuilder(320);
        BigDecimal seatGroupQty = BigDecimal.ZERO;
        // Every product is appended as a row, the seating product included.
        for (Product product : products) {
            if (product.getSdkProduct().getUid() != ProductConverter.SEATING_PRODUCT_UID) {
                if (product.getSdkProduct().isWeighting()) {
                    seatGroupQty = seatGroupQty.add(BigDecimal.ONE);
                } else {
                    seatGroupQty = seatGroupQty.add(product.getQty());
                }
            }

            appendProduct(attrBuffer, product);
        }

        printStr = replaceItemsPlaceholder(attrBuffer.toString(), printStr);
        // The remark comes from the first item's code and is empty when there are no items or the
        // code is null.
        printStr = printStr.replace("#{备注}", !hostItems.isEmpty() && hostItems.get(0).getCode() != null ? hostItems.get(0).getCode() : "");
        printStr = printStr.replace("#{应收}", "");


        ArrayList<String> buffer = new ArrayList<>();
        // The boxed title is added whether or not advanced mode is on.
        buffer.addAll(printUtil.centerBoxed(getResourceString(R.string.dish_refund_receipt)));
        // The "GSKDL" line keeps trailing blank lines through split and is removed afterwards.
        String[] printStrings = (printStr + "\n" + "GSKDL").split("\\n");
        for (String str : printStrings) {
            if (str != null) {
                buffer.add(str + printer.lineBreak);
            }
        }
        buffer.remove(buffer.size() - 1);
        return buffer;
    }

    /**
     * Template 5 is tried first, with a callback that ignores the metadata. A non-empty result
     * switches to advanced mode; otherwise width 32 picks template32 and any other width picks
     * template48.
     */
    private void initTemplate() {
        DebugLog.printChunked("DDDDDD maxLineLen:" + maxLineLen);
        String loadedTemplate = ReceiptTemplateFiller.loadTemplate(this, 5,
                meta -> {
                    return null;
                });

        if (StringUtil.isNotEmpty(loadedTemplate)) {
            template = loadedTemplate;
            isAdvancedMode = true;
        } else {
            template = maxLineLen == 32 ? ConfigLoader.template32 : ConfigLoader.template48;
        }

        template = TextUtil.normalize(template);
        initColumnWidths();
    }
}
