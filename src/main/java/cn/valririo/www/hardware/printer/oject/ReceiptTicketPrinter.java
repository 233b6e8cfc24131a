/*
 * Produces kitchen ticket lines from either the Product rows or the SdkTicketItem rows held by the
 * KitchenPrinter base. toPrintStrings first builds the shared head text through
 * buildKitchenPrintStr, fillOrderSeqNo and buildTicketText. For each item it then calls
 * printProduct or printSdkTicketItem, which format the item and pass it with the head, a cipher
 * string and a cut flag to appendItemLines. Non-weighed items with whole quantities can be split
 * into single-unit copies. The printFlagItems field keeps its value between calls.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import app.config.ConfigLoader;
import app.hang.ErrorReporter;
import app.logging.DebugLog;
import app.operatelog.AppSettings;
import app.promotion.TagUtil;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkTicketItem;

import printer.PrinterDevice;
import printer.TextLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ReceiptTicketPrinter extends KitchenPrinter {

    /**
     * 是否打印flag为5的商品
     */
    private boolean printFlagItems = true;

    /**
     * Only on a retry print, adds the reprint notice centered with dashes, each line wrapped in
     * the printer's style start and end codes.
     */
    private void appendRetryHeader(PrinterDevice printer, ArrayList<String> lines) {
        if (isRetryPrint()) {
            List<String> retryLines = printUtil.centerWithDashes(ManagerApp.getInstance().getString(R.string.error_reprint));
            for (int i = 0; i < retryLines.size(); i++) {
                retryLines.set(i, printer.styleStart + retryLines.get(i) + printer.styleEnd);
            }
            lines.addAll(retryLines);
        }
    }

    private void printSdkTicketItem(SdkTicketItem ticketItem, ArrayList<String> lines, String head, boolean doCut) {
        // Unlike printProduct, the item text is always built here, and the reprint notice is plain
        // centered text without style codes; lastGroupBatchUId is reset to 0 after each item.
        StringBuilder builder = new StringBuilder(320);
        appendProductItem(builder, ticketItem);
        String itemStr = builder.toString();

        if (isRetryPrint()) {
            lines.addAll(printUtil.centerText(ManagerApp.getInstance().getString(R.string.error_reprint)));
        }

        List<String> tags = TagUtil.toList(ticketItem.getSdkProductAttributes());
        String cipherText = ReceiptTemplateFiller.buildCipherString(head, ticketItem.getSdkProduct(), tags);
        appendItemLines(lines, head, itemStr, cipherText, doCut);
        lastGroupBatchUId = 0;
    }

    private void printProduct(Product p, PrinterDevice printer, ArrayList<String> lines, String head, boolean doCut) {
        StringBuilder builder = new StringBuilder(320);

        // The item body is built only when needsWaitPrint is set; otherwise an empty item string
        // goes to appendItemLines with the head and cipher text.
        if (needsWaitPrint) {
            appendProduct(builder, p);
            // For receipt type 12 with a recorded old quantity, adds a line showing the quantity
            // before the order change.
            if (receiptType == 12 && p.getOldQty() != null) {
                builder.append(printer.newLine)
                        .append("改单前数量:")
                        .append(DecimalUtil.formatQuantity(p.getOldQty()))
                        .append(printer.newLine);
            }
        }
        String itemStr = builder.toString();

        // With print style 6, the product's flag is copied into the inherited waitStatus before
        // its lines are appended.
        if (ConfigLoader.printStyle == 6) {
            waitStatus = p.getFlag();
        }

        appendRetryHeader(printer, lines);
        List<String> tags = TagUtil.toList(p.getTags());
        String cipherText = ReceiptTemplateFiller.buildCipherString(head, p.getSdkProduct(), tags);
        appendItemLines(lines, head, itemStr, cipherText, doCut);
        lastGroupBatchUId = 0;
    }

    /**
     * 填充打印模板体信息
     */
    public String buildTicketText(String template) {
        // Each table lookup falls back to an empty string. The steps then fill the title, device
        // name, table, customer and delivery QR code tags before the pending order number is
        // formatted in.
        String tableNo = ReceiptTemplateFiller.getTableNumberOrDefault(ticket.getSdkRestaurantTables(), "");
        String tableArea = ReceiptTemplateFiller.getTableAreaOrDefault(ticket.getSdkRestaurantTables(), "");
        String tableStatusName = ReceiptTemplateFiller.getTableNameOrDefault(ticket.getSdkRestaurantTables(), "");
        template = prefixWithReceiptTitle(template);
        template = replaceDeviceName(template);
        template = replaceTableNo(template);
        template = fillTableInfo(template, tableNo, tableArea, tableStatusName);
        String customerInfo = ReceiptTemplateFiller.buildCustomerInfo(this, ticket);
        template = ReceiptTemplateFiller.replaceCustomerTags(this, ticket, customerInfo, template);
        template = ReceiptTemplateFiller.fillCustomerFields(this, ticket.getSdkTicket().getSdkCustomer(), template, !isAdvancedMode);
        template = replaceDeliveryQrCode(template);
        return formatPendingOrderNo(template, ticket.getPendingOrderNo());
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(printer);
        DebugLog.printChunked("XXXXXXX maxLineLen = " + maxLineLen);
        ArrayList<String> lines = new ArrayList<>();

        // printFlagItems is reassigned only for print style 6 with receipt type 0 or 9; in every
        // other case it keeps its value from construction or an earlier call.
        if (ConfigLoader.printStyle == 6) {
            if (receiptType == 0 || receiptType == 9) {
                printFlagItems = AppSettings.isKitchenPrintDelayProduction();
            }
        }

        String headText = buildKitchenPrintStr();
        printUtil.setNativeMode(isAdvancedMode);
        String template = ReceiptTemplateFiller.fillOrderSeqNo(ticket, headText);
        String ticketText = buildTicketText(template);
        ticketText = replaceDeliveryQrCode(ticketText);

        if (CollectionUtil.isNotEmpty(products)) {
            DebugLog.printChunked("DDDDDDD products != null && products.size() > 0");

            // 将有数量的商品拆分成单份打印
            Product product;
            productLoop:
            for (int i = 0, size = products.size(); i < size; i++) {
                product = products.get(i);
                // doCut is true for every product except the last, and only when needsWaitPrint is
                // set.
                boolean doCut = needsWaitPrint && (i < size - 1);

                if (!printFlagItems && product.getFlag() == 5) {
                    // 不打印flag为5的商品
                    continue;
                }

                // 称重商品不拆分
                if (getLineStyle() != 0 && !product.getSdkProduct().isWeighting()
                        && product.getQty().stripTrailingZeros().scale() <= 0) {
                    // Only whole quantities are split. Example: qty 3 and amount 30 give three
                    // copies, each with qty 1 and amount 10.000000000.
                    BigDecimal qty = product.getQty();
                    // A quantity is split only if it has no fractional part after stripping zeros.
                    // For example, 3.00 gives 3 copies, while 2.5 goes to the else branch and is
                    // printed once unchanged.
                    int copiesNum = qty.intValue();

                    // 每行打印数量=1
                    Product p2 = product.deepCopy();
                    // The per-unit amount is kept to 9 decimal places with half-up rounding.
                    BigDecimal pvUnitPrice = product.getAmount().divide(qty, 9, BigDecimal.ROUND_HALF_UP);
                    p2.setQty(BigDecimal.ONE);
                    p2.setAmount(pvUnitPrice);

                    // The same copy p2 is printed for every unit.
                    for (int j = 0; j < copiesNum; j++) {
                        // doCut is false only for the final unit of the final product.
                        doCut = needsWaitPrint && ((i < size - 1) || (j < copiesNum - 1));
                        printProduct(p2, printer, lines, ticketText, doCut);

                        // Without needsWaitPrint, both loops stop after the first printed entry,
                        // so at most one item is emitted.
                        if (!needsWaitPrint) {
                            // 不需等待打印时只打印一份
                            break productLoop;
                        }
                    }
                } else {
                    printProduct(product, printer, lines, ticketText, doCut);
                    if (!needsWaitPrint) {
                        // 不需等待打印时只打印一份
                        break;
                    }
                }
            }
        } else if (CollectionUtil.isNotEmpty(sdkTicketItems)) {
            DebugLog.printChunked("DDDDDDD sdkTicketItems != null && sdkTicketItems.size() > 0");

            // 将有数量的商品拆分成单份打印
            SdkTicketItem item;
            for (int i = 0, size = sdkTicketItems.size(); i < size; i++) {
                item = sdkTicketItems.get(i);
                // In this branch the cut flags ignore needsWaitPrint, every item is printed, and
                // flag-5 filtering does not apply.
                boolean doCut = i < size - 1;
                // 称重商品不拆分
                if (getLineStyle() != 0 && !item.getSdkProduct().isWeighting()
                        && item.getQuantity().stripTrailingZeros().scale() <= 0) {
                    BigDecimal qty = item.getQuantity();
                    int copiesNum = qty.intValue();

                    try {
                        // If cloning fails, the error is reported and nothing is printed for that
                        // item.
                        SdkTicketItem item2 = (SdkTicketItem) item.clone();
                        item2.setQuantity(BigDecimal.ONE);
                        item2.setTotalAmount(item.getTotalAmount().divide(qty, 9, BigDecimal.ROUND_HALF_UP));

                        for (int j = 0; j < copiesNum; j++) {
                            doCut = (i < size - 1) || (j < copiesNum - 1);
                            printSdkTicketItem(item2, lines, ticketText, doCut);
                        }

                    } catch (CloneNotSupportedException e) {
                        ErrorReporter.getInstance().report("sdkTicketItem克隆失败：" + item.getName());
                    }
                } else {
                    printSdkTicketItem(item, lines, ticketText, doCut);
                }
            }
        }

        // An empty result is returned without the header, so no header-only output is produced.
        if (lines.isEmpty()) {
            return lines;
        }

        if (ConfigLoader.printHeader) {
            // The printer header is put first only when ConfigLoader.printHeader is on.
            lines.add(0, printer.header);
        }

        return lines;
    }

    /**
     * Both constructors hand their data to KitchenPrinter; the second also passes the netOrder
     * flag.
     */
    public ReceiptTicketPrinter(Ticket ticket, List<Product> products, long index) {
        super(ticket, products, index);
    }

    public ReceiptTicketPrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long index, boolean netOrder) {
        super(ticket, sdkTicketItems, index, netOrder);
    }
}
