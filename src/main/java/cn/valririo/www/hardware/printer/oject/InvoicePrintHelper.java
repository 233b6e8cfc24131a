/*
 * Builds an invoice proof as a list of text lines for a BasePrintJob. buildInvoiceLines puts the
 * header (a dash line, the title and the print time), then one two-column line per item, then the
 * footer (the total, an optional payment line, an optional vehicle code line and a closing dash
 * line). The job's printUtil lays out or the printer's lineEnd ends every line, so the job's
 * printer settings decide the layout.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkTicketItem;

/**
 * The electronic invoice proof printed after an uploaded invoice: title, date, the items, the
 * amount, how it was paid and the vehicle (carrier) code when the buyer gave one.
 */
public class InvoicePrintHelper {

    /**
     * A null items list prints no item lines. The footer total comes from amount and is not summed
     * from the items. For example, an item named Tea with quantity 2 and total 6 gives a left
     * column of "Tea x" followed by DecimalUtil's quantity text, and a right column of the
     * formatted 6.
     */
    public static List<String> buildInvoiceLines(BasePrintJob job, TicketExt ticketExt, BigDecimal amount,
                                                 List<SdkTicketItem> items, String payMethodName, int ticketType) {
        // The header is copied into a new list so that the item and footer lines can be appended
        // to it.
        List<String> lines = new ArrayList<>(header(job));
        if (items != null) {
            for (SdkTicketItem item : items) {
                lines.add(job.printUtil.twoColumnLine(item.getName() + " x" + DecimalUtil.formatQuantity(item.getQuantity()),
                        DecimalUtil.formatAmount(item.getTotalAmount())));
            }
        }
        lines.addAll(footer(job, ticketExt, amount, payMethodName));
        return lines;
    }

    static List<String> header(BasePrintJob job) {
        List<String> lines = new ArrayList<>();
        lines.add(job.printUtil.dashLine());
        lines.addAll(job.printUtil.titleLines(job.getResourceString(R.string.invoice_title)));
        // The time is the moment of printing, read from DateUtil. It is not a time stored on the
        // ticket.
        lines.add(DateUtil.getDateTimeStr() + job.printer.lineEnd);
        return lines;
    }

    static List<String> footer(BasePrintJob job, TicketExt ticketExt, BigDecimal amount, String payMethodName) {
        List<String> lines = new ArrayList<>();
        // A null amount is printed as zero.
        lines.add(job.printUtil.twoColumnLine(job.getResourceString(R.string.total_amount_str),
                DecimalUtil.formatAmount(amount == null ? BigDecimal.ZERO : amount)));
        // The payment line is left out when the name is null or empty, so no bare label is
        // printed.
        if (payMethodName != null && !payMethodName.isEmpty()) {
            lines.add(job.getResourceString(R.string.pay_type_str) + payMethodName + job.printer.lineEnd);
        }
        // The vehicle code line appears only when ticketExt exists and holds a non-empty code.
        if (ticketExt != null && ticketExt.getTwVehicleCode() != null && !ticketExt.getTwVehicleCode().isEmpty()) {
            lines.add(job.getResourceString(R.string.invoice_vehicle_code) + ticketExt.getTwVehicleCode() + job.printer.lineEnd);
        }
        lines.add(job.printUtil.dashLine());
        return lines;
    }
}
