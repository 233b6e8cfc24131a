/*
 * Prints an order summary; both constructors only forward their arguments to TicketSummaryPrinter.
 */
package printjob;

import java.util.List;

import cn.valririo.www.hardware.printer.oject.TicketSummaryPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;

/**
 * The summary of an order: every item, then the remark.
 */
public class OrderSummaryJob extends TicketSummaryPrinter {
    public OrderSummaryJob(Ticket ticket, List<Product> products, long index) {
        super(ticket, products, index);
    }

    /**
     * Takes SDK ticket items instead of products, plus a flag for net orders.
     */
    public OrderSummaryJob(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long index, boolean netOrder) {
        super(ticket, sdkTicketItems, index, netOrder);
    }
}
