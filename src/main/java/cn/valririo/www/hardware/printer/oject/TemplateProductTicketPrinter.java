package cn.valririo.www.hardware.printer.oject;

import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;

/**
 * Kitchen ticket per product laid out by the shop's own kitchen template (TicketPrintDispatcher
 * picks it when one is set).
 */
public class TemplateProductTicketPrinter extends ProductTicketPrinter {

    public TemplateProductTicketPrinter(Ticket ticket, List<Product> products, long bizId) {
        super(ticket, products, bizId);
    }

    public TemplateProductTicketPrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long bizId, boolean deliveryFlag) {
        super(ticket, sdkTicketItems, bizId, deliveryFlag);
    }
}
