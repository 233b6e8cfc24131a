package printjob;

import cn.valririo.www.hardware.printer.oject.WebOrderReceipt;
import cn.valririo.www.mo.Ticket;

/**
 * The shipping receipt of a web order.
 */
public class ShippingReceiptJob extends WebOrderReceipt {
    public ShippingReceiptJob(Ticket ticket, Object o, int orderType) {
        super(ticket, o, orderType);
    }
}
