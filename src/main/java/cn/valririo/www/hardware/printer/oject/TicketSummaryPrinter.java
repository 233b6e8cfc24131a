/*
 * Builds a summary ticket: header lines from the base class, one block per item each closed by a
 * dash line, the remark in a box when present, then the footer and tail lines. toPrintStrings sets
 * printer and printUtil first, and buildItemLines depends on that printUtil. Product rows take
 * priority; ticket items are used only when there are no products.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.ConfigLoader;
import app.logging.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkTicketItem;

import printer.PrinterDevice;
import printer.TextLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TicketSummaryPrinter extends BaseSummaryPrinter {

    public ArrayList<String> buildItemLines() {
        ArrayList<String> lines = new ArrayList<>();

        BigDecimal totalQty = BigDecimal.ZERO;
        if (products != null && products.size() > 0) {
            DebugLog.printChunked("DDDDDDD products != null && products.size() > 0");
            for (Product product : products) {
                totalQty = totalQty.add(product.getQty());
                // Each product is formatted by buildProductLines with a null second argument;
                // ticket items below are handled the same way through buildTicketItemLines.
                List<String> buff = buildProductLines(product, null);
                lines.addAll(buff);

                lines.add(printUtil.dashLine());
            }

        } else if (sdkTicketItems != null && sdkTicketItems.size() > 0) {
            DebugLog.printChunked("DDDDDDD sdkTicketItems != null && sdkTicketItems.size() > 0");
            for (SdkTicketItem item : sdkTicketItems) {
                totalQty = totalQty.add(item.getQuantity());
                lines.addAll(buildTicketItemLines(item, null));

                lines.add(printUtil.dashLine());
            }

        }

        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(this.printer);
        ArrayList<String> lines = new ArrayList<>();
        DebugLog.printChunked("XXXXXXX maxLineLen = " + maxLineLen);

        lines.addAll(buildHeaderLines());
        lines.addAll(buildItemLines());

        String remark = ticket.getRemark();
        // A null or empty remark adds nothing.
        if (!StringUtil.isEmpty(remark)) {
            lines.addAll(printUtil.boxWrapped(remark));
        }

        appendSummaryFooter(lines);
        appendSummaryTail(lines);

        // The JR2 flavor, matched case-insensitively, gets one extra trailing newline.
        if (ConfigLoader.flavor.equalsIgnoreCase("JR2")) {
            lines.add(printer.newLine);
        }

        return lines;
    }

    public TicketSummaryPrinter(Ticket ticket, List<Product> products, long index) {
        // The products and ticket items pass through collectProducts or collectTicketItems before
        // being stored; netOrder is set only by the second constructor.
        this.ticket = ticket;
        this.products = collectProducts(products);
        this.index = index;
    }

    public TicketSummaryPrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long index, boolean netOrder) {
        this.ticket = ticket;
        this.sdkTicketItems = collectTicketItems(sdkTicketItems);
        this.index = index;
        this.netOrder = netOrder;
    }
}
