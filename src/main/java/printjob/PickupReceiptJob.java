package printjob;

import cn.valririo.www.hardware.printer.oject.AppointmentPrintJob;

/**
 * The receipt of an order picked up by appointment.
 */
public class PickupReceiptJob extends AppointmentPrintJob {
}
