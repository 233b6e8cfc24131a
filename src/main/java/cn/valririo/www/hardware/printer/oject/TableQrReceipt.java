package cn.valririo.www.hardware.printer.oject;

import java.util.List;

import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;

/**
 * The table receipt the guests order from by its code.
 */
public class TableQrReceipt extends TableReceiptJob {
    public TableQrReceipt(Ticket ticket, List<Product> products) {
        super(ticket, products);
    }

    public TableQrReceipt(HangTicket hangTicket) {
        super(hangTicket);
    }
}
