/*
 * Builds one printed block per ticket item and repeats the ticket header before each block. With
 * isBargain false the blocks come from products, and with it true they come from sdkItems; the
 * other list is ignored. toPrintStrings sets the device and a new TextLayout, builds the header
 * once and passes it to buildTicketLines. That method places a fixed separator string between
 * blocks.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;
import app.logging.DebugLog;
import app.config.ConfigLoader;
import printer.PrinterDevice;
import printer.TextLayout;

import java.util.ArrayList;
import java.util.List;

public class TicketPrintJob extends BaseSummaryPrinter {

    /**
     * The four bytes are turned into a String once per job, using the platform default charset,
     * and that string is inserted between item blocks.
     */
    private final byte[] separatorBytes = new byte[]{0x1D, 0x56, 0x42, 0x03};

    private final String separator = new String(separatorBytes);

    public TicketPrintJob(Ticket ticket, List<Product> products, long ticketUid) {
        this.ticket = ticket;
        this.products = products;
        this.index = ticketUid;
        this.isBargain = false;
    }

    public ArrayList<String> buildTicketLines(List<String> headers) {
        ArrayList<String> lines = new ArrayList<>();
        if (!isBargain && products != null && products.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                lines.addAll(headers);
                lines.addAll(buildProductLines(product, i));
                appendItemFooter(lines);

                // The separator goes only between blocks, e.g. three products give two separators
                // and none after the last.
                if (i < products.size() - 1) {
                    lines.add(separator);
                }
            }
        } else if (isBargain && sdkItems != null && sdkItems.size() > 0) {
            for (int i = 0; i < sdkItems.size(); i++) {
                SdkTicketItem item = sdkItems.get(i);
                lines.addAll(headers);
                lines.addAll(buildItemLines(item, i));
                appendItemFooter(lines);

                if (i < sdkItems.size() - 1) {
                    lines.add(separator);
                }
            }
        }

        // Flavor is compared ignoring case, so jr2 also adds the extra line end, and this runs
        // even when no blocks were built.
        if (ConfigLoader.flavor.equalsIgnoreCase("JR2")) {
            lines.add(printer.lineEnd);
        }

        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(printer);

        ArrayList<String> lines = new ArrayList<>();

        DebugLog.printChunked("XXXXXXX maxLineLen = " + maxLineLen);
        // The same header list is added before every item block.
        lines.addAll(buildTicketLines(buildTicketHeader()));

        return lines;
    }

    /**
     * This constructor fills sdkItems rather than products, and isBargain decides which list
     * buildTicketLines reads.
     */
    public TicketPrintJob(Ticket ticket, List<SdkTicketItem> sdkItems, long ticketUid, boolean isBargain) {
        this.ticket = ticket;
        this.sdkItems = sdkItems;
        this.index = ticketUid;
        this.isBargain = isBargain;
    }

}
