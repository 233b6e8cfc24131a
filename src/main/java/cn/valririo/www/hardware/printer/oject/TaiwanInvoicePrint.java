/*
 * Builds the text lines of an invoice proof for a sale receipt. It joins a header from
 * InvoicePrintHelper, one line per sold item, one line per pass-card use and a footer from
 * InvoicePrintHelper, in that order. The job supplies the items, the column layout and the
 * strings, while the ticket extension, amount and payment text reach only the footer.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkTicketItem;

/**
 * The electronic invoice proof of a sale receipt: the receipt's items, the pass-card uses that
 * paid part of it, the amount without the reservation deposit and the payments.
 */
public class TaiwanInvoicePrint {

    public static List<String> buildInvoiceLines(TicketPrintTemplate job, TicketExt ticketExt, BigDecimal amount,
                                                 List<SdkCustomerPassProductCost> passProductCosts, String paymentText, int ticketType) {
        List<String> lines = new ArrayList<>(InvoicePrintHelper.header(job));
        // Products win over ticket items: when job.products is non-null the ticket items are
        // ignored, even if the product list is empty. When both are null, no item lines appear
        // between header and footer.
        if (job.products != null) {
            for (Product product : job.products) {
                lines.add(job.printUtil.twoColumnLine(product.getSdkProduct().getName() + " x" + DecimalUtil.formatQuantity(product.getQty()),
                        DecimalUtil.formatAmount(product.getAmount())));
            }
        } else if (job.sdkTicketItems != null) {
            for (SdkTicketItem item : job.sdkTicketItems) {
                lines.add(job.printUtil.twoColumnLine(item.getName() + " x" + DecimalUtil.formatQuantity(item.getQuantity()),
                        DecimalUtil.formatAmount(item.getTotalAmount())));
            }
        }
        if (passProductCosts != null) {
            for (SdkCustomerPassProductCost cost : passProductCosts) {
                // Unlike the item lines, this line is not laid out in two columns; it ends with
                // the printer's own line end, so each pass use prints as a single left-aligned
                // row.
                lines.add(job.getResourceString(R.string.use_pass_product) + " x" + cost.getUseTime() + job.printer.lineEnd);
            }
        }
        lines.addAll(InvoicePrintHelper.footer(job, ticketExt, amount, paymentText));
        return lines;
    }
}
