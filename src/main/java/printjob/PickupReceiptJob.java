/*
 * Prints the receipt of an appointment pickup; the constructor forwards the appointment, ticket
 * extension, products, cashier name and refund value unchanged to AppointmentPrintJob.
 */
package printjob;

import java.util.List;

import cn.valririo.www.hardware.printer.oject.AppointmentPrintJob;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.TicketExt;

/**
 * The receipt of an order picked up by appointment.
 */
public class PickupReceiptJob extends AppointmentPrintJob {
    public PickupReceiptJob(Appointment appointment, TicketExt ticketExt, List<Product> products, String cashierName, int refund) {
        super(appointment, ticketExt, products, cashierName, refund);
    }
}
