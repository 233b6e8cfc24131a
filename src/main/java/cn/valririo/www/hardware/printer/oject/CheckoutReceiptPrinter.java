/*
 * Hands a checkout's ticket, an untyped extra object, a ticket type, a coupon and, in the second
 * form, a stall number straight to TicketPrintTemplate, adding no behaviour of its own.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.garravan.valririo.checkout.vo.Coupon;
import cn.valririo.www.mo.Ticket;

/**
 * The receipt of a checkout.
 */
public class CheckoutReceiptPrinter extends TicketPrintTemplate {
    public CheckoutReceiptPrinter(Ticket info, Object obj, int ticketType, Coupon coupon) {
        super(info, obj, ticketType, coupon);
    }

    public CheckoutReceiptPrinter(Ticket info, Object obj, int ticketType, Coupon coupon, String stallNo) {
        super(info, obj, ticketType, coupon, stallNo);
    }
}
