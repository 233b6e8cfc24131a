/*
 * Builds a restaurant sale receipt either from a settled Ticket with its products or from a hang
 * order, chosen by the printType set in the constructor. Both paths go through toPrintStrings. It
 * loads the template, fills the table and order tokens and sorts the products, then hands off to a
 * builder that appends every product row, fills amounts and customer data and splits the result
 * into printer lines. Cashier data is resolved at construction, falling back to the logged-in
 * cashier and then to a placeholder record. The hang path builds a Ticket from the hang order so
 * the shared fill steps can read its tables and customer.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import app.config.ConfigLoader;
import app.config.RamStatic;
import app.db.tables.CashierDao;
import app.logging.DebugLog;
import app.operatelog.ProductConverter;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SocketHangOrder;
import cn.valririo.www.mo.SocketHangOrderItem;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTicket;
import printer.PrinterDevice;
import printer.TextLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SaleTicketReceipt extends KitchenPrinter {
    /**
     * This is 1 for a ticket and 0 for a hang order; appendStatusLines also checks 2 and 3.
     */
    private int printType;
    private SdkCashier cashier;
    private HangTicket hangTicket;

    public SaleTicketReceipt(Ticket ticket, List<Product> products) {
        this.printType = 1;
        this.ticket = ticket;
        this.products = products;

        // The cashier is resolved in this order: the ticket's own cashier, then the logged-in
        // cashier, both deep-copied, then a uid-0 record whose name and job number are the
        // null_str resource.
        SdkCashier sdkCashier = ticket.getSdkTicket().getSdkCashier();
        if (sdkCashier != null) {
            this.cashier = sdkCashier.deepCopy();
        } else if (RamStatic.cashierData.getLoginCashier() != null) {
            this.cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
        } else {
            this.cashier = new SdkCashier(0L);
            this.cashier.setName(getResourceString(R.string.null_str));
            this.cashier.setJobNumber(getResourceString(R.string.null_str));
        }
        DebugLog.printChunked("XXXXXXX TableReceiptJobNew");
    }

    public SaleTicketReceipt(HangTicket hangTicket) {
        this.printType = 0;
        this.hangTicket = hangTicket;
        List<Product> productList = new LinkedList<>();
        // Each hang order item is converted to a Product, so both paths share appendProduct.
        for (SocketHangOrderItem item : hangTicket.getSdkSocketOrder().getItems()) {
            productList.add(ProductConverter.toProduct(item));
        }
        this.products = productList;
        long cashierUid = hangTicket.getSdkSocketOrder().getCashierUid();
        // Looks up the cashier by uid. A null or empty result falls back as in the ticket
        // constructor; otherwise the first match is assigned directly, without a copy.
        List<SdkCashier> cashiers = CashierDao.getInstance().queryByWhere("uid=?", new String[]{cashierUid + ""});
        if (cashiers == null || cashiers.size() <= 0) {
            if (RamStatic.cashierData.getLoginCashier() != null) {
                this.cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
            } else {
                this.cashier = new SdkCashier(0L);
                this.cashier.setName(getResourceString(R.string.null_str));
                this.cashier.setJobNumber(getResourceString(R.string.null_str));
            }
        } else {
            this.cashier = cashiers.get(0);
        }
        // The hang print reads its tables, customer and amounts from a ticket: the hang order's
        // uid, customer and tables make one, with no payments.
        SocketHangOrder order = hangTicket.getSdkSocketOrder();
        SdkTicket sdkTicket = new SdkTicket(order.getUid());
        sdkTicket.setSdkCustomer(order.getSdkCustomer());
        this.ticket = new Ticket();
        this.ticket.setSdkTicket(sdkTicket);
        this.ticket.setSdkRestaurantTables(order.getSdkRestaurantTables());
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        DebugLog.printChunked("FFFFFF template = " + template);
        this.printer = printer;
        printUtil = new TextLayout(this.printer);
        initTemplate();
        // This must follow initTemplate, which is where isAdvancedMode may be switched on.
        printUtil.setNativeMode(isAdvancedMode);
        // Totals are reset to zero on each call, so a second print of the same job does not start
        // from the previous sums.
        totalQty = BigDecimal.ZERO;
        totalAmount = BigDecimal.ZERO;
        totalAttrAmount = BigDecimal.ZERO;

        String printStr = replacePrintTags(template);
        // The "#{退菜时间}" token is always blanked on this path.
        printStr = printStr.replace("#{退菜时间}", "");
        DebugLog.printChunked("FFFFFF printStr = " + printStr);
        // Dropping carriage returns keeps CRLF templates from leaving a stray \r at the end of
        // each line after the split on newlines.
        printStr = printStr.replace("\r", "");
        // Missing tables give empty strings for the number, area and name.
        String tableNumber = ReceiptTemplateFiller.getTableNumberOrDefault(ticket.getSdkRestaurantTables(), "");
        String tableArea = ReceiptTemplateFiller.getTableAreaOrDefault(ticket.getSdkRestaurantTables(), "");
        String tableName = ReceiptTemplateFiller.getTableNameOrDefault(ticket.getSdkRestaurantTables(), "");
        printStr = replaceTableNo(printStr, tableNumber, tableArea, tableName);
        parseTemplates(printStr);
        sortProductsByCategory(0);
        moveComboItemsToEnd(0);

        ArrayList<String> buffer = new ArrayList<>();
        // Only non-advanced templates get a centered title and a dash line.
        if (!isAdvancedMode) {
            String title = getResourceString(R.string.table_receipt);
            if (ConfigLoader.receiptStyle == 5) {
                title = getResourceString(R.string.beauty_receipt);
            }
            // Hang prints always use the plain title; a ticket with refund 1 gets the title
            // followed by " -- " and the delete string.
            if (printType == 0) {
                buffer.addAll(printUtil.centerText(title));
            } else if (ticket.getSdkTicket().getRefund() == 1) {
                buffer.addAll(printUtil.centerText(title + " -- " + getResourceString(R.string.delete)));
            } else {
                buffer.addAll(printUtil.centerText(title));
            }
            buffer.add(printUtil.dashLine());
        }
        printStr = ReceiptTemplateFiller.fillOrderSeqNo(ticket, printStr);
        if (printType == 1) {
            buffer.addAll(buildPrintLines(printStr));
        } else {
            buffer.addAll(buildHangPrintLines(printStr));
        }
        return buffer;
    }

    /**
     * Template 5 is requested first, and its metadata goes to parseTemplateMeta. A non-empty
     * result switches to advanced mode; otherwise width 32 picks template32 and any other width
     * picks template48. initColumnWidths then runs on the normalized template.
     */
    private void initTemplate() {
        DebugLog.printChunked("DDDDDD maxLineLen:" + maxLineLen);
        String loadedTemplate = ReceiptTemplateFiller.loadTemplate(this, 5,
                meta -> {
                    parseTemplateMeta(meta);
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

    public ArrayList<String> buildPrintLines(String base) {
        SdkTicket sdkTicket = ticket.getSdkTicket();

        // The fill steps run in a fixed order: store info, general fields, table and mark number,
        // payment, serial number, items, amounts, customer and tags.
        base = ReceiptTemplateFiller.replaceStoreInfo(base);
        base = ReceiptTemplateFiller.fillTemplate(this, base);

        String printTags = ReceiptTemplateFiller.fillTableInfo(this, getPrintTemplateMeta(), ticket.getSdkRestaurantTables(), ticket.getMarkNO(), sdkTicket.getSn(), ticket.getDaySeq());
        base = replaceMarkNo(base, printTags);

        // A ticket with no payments shows "等待支付" in the payment token.
        if (CollectionUtil.isEmpty(ticket.getSdkTicketpayments())) {
            base = base.replace("#{支付方式}", "等待支付");
        }

        base = ReceiptTemplateFiller.fillSerialNo(this, ticket, sdkTicket.getSn(), base);

        StringBuilder attrBuffer = new StringBuilder(320);
        BigDecimal seatGroupQty = BigDecimal.ZERO;
        // The seat count skips the seating product, counts a weighed item as one and counts the
        // others by quantity, while every product is still appended. E.g. a dish with qty 2, a
        // weighed item of 0.35 and a seating product of qty 4 give 3.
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

        base = replaceItemsPlaceholder(attrBuffer.toString(), base);
        // totalAmount and totalQty are read only after every product has been appended.
        base = ReceiptTemplateFiller.fillAmounts(this, ticket, seatGroupQty, totalAmount, totalQty, base);

        SdkCustomer sdkCustomer = sdkTicket.getSdkCustomer();
        base = ReceiptTemplateFiller.fillCustomerInfo(this, sdkCustomer, base, !isAdvancedMode);
        base = ReceiptTemplateFiller.fillReceiptTags(this, ticket, base, false);
        base = replaceMemberPrompt(base, sdkCustomer != null);

        DebugLog.printChunked("FFFFFF printStr = " + base);

        ArrayList<String> buffer = new ArrayList<>();
        appendReceiptTitle(sdkTicket, printType, buffer);
        // The "GSKDL" line keeps trailing blank lines, since split drops trailing empty strings;
        // its own line is removed below.
        String[] lines = (ReceiptTemplateFiller.fillPrintTags(this, ticket, base) + "\n" + "GSKDL").split("\\n");
        for (String line : lines) {
            if (line != null) {
                buffer.add(line + printer.lineBreak);
            }
        }

        // This removes the sentinel line, and the customer info is appended after it.
        buffer.remove(buffer.size() - 1);
        appendCustomerInfo(buffer);
        return buffer;
    }

    public ArrayList<String> buildHangPrintLines(String base) {
        SocketHangOrder sdkSocketOrder = hangTicket.getSdkSocketOrder();
        // Hang prints skip the store info, payment and serial fills, and take their order data
        // from the hang ticket instead.
        base = fillHangTicketTemplate(hangTicket, "", base);

        StringBuilder attrBuffer = new StringBuilder(320);
        BigDecimal seatGroupQty = BigDecimal.ZERO;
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

        base = replaceItemsPlaceholder(attrBuffer.toString(), base);
        base = ReceiptTemplateFiller.fillAmounts(this, ticket, seatGroupQty, totalAmount, totalQty, base);

        SdkCustomer sdkCustomer = ticket.getSdkTicket().getSdkCustomer();
        base = ReceiptTemplateFiller.fillCustomerInfo(this, sdkCustomer, base, !isAdvancedMode);

        DebugLog.printChunked("FFFFFF printStr = " + base);

        ArrayList<String> buffer = new ArrayList<>();
        // Status banners go before the template lines, and no customer block follows them on this
        // path.
        appendStatusLines(sdkSocketOrder, buffer);
        String[] lines = (base + "\n" + "GSKDL").split("\\n");
        for (String line : lines) {
            if (line != null) {
                buffer.add(line + printer.lineBreak);
            }
        }

        buffer.remove(buffer.size() - 1);
        return buffer;
    }

    private void appendStatusLines(SocketHangOrder sdkSocketOrder, ArrayList<String> buffer) {
        // Banners for printType 3 and 2 come first, followed by at most one of the reversed or
        // refund headings.
        if (printType == 3) {
            buffer.addAll(printUtil.centerWithDashes(getResourceString(R.string.add_print_receipt)));
        }

        if (printType == 2) {
            buffer.addAll(printUtil.centerWithDashes(getResourceString(R.string.send_receipt)));
        }

        // Reversed orders show a deleted-sale heading when refund is 0 and a deleted-return
        // heading otherwise; unreversed orders show a return heading only when refund is 1.
        if (sdkSocketOrder.getReversed() == 1) {
            if (sdkSocketOrder.getRefund() == 0) {
                buffer.addAll(printUtil.centerText(getResourceString(R.string.del_sale_receipt)));
                buffer.add(printUtil.dashLine());
            } else {
                buffer.addAll(printUtil.centerText(getResourceString(R.string.del_return_receipt)));
                buffer.add(printUtil.dashLine());
            }
        } else {
            if (sdkSocketOrder.getRefund() == 1) {
                buffer.addAll(printUtil.centerText(getResourceString(R.string.return_receipt)));
                buffer.add(printUtil.dashLine());
            }
        }
    }
}
