/*
 * Kiosk-checkout receipt that adds no behaviour of its own: both constructors pass their arguments
 * unchanged to TicketPrintTemplate, and the second also forwards the stall number.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.garravan.valririo.checkout.vo.Coupon;
import cn.valririo.www.mo.Ticket;

/**
 * The receipt of a self-service (kiosk) checkout.
 */
public class SelfServiceReceipt extends TicketPrintTemplate {
    public SelfServiceReceipt(Ticket info, Object obj, int ticketType, Coupon coupon) {
        super(info, obj, ticketType, coupon);
    }

    public SelfServiceReceipt(Ticket info, Object obj, int ticketType, Coupon coupon, String stallNo) {
        super(info, obj, ticketType, coupon, stallNo);
    }
}
