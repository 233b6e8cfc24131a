/*
 * Picks a receipt layout for a hang order and hands the work to it, returning null when
 * PrintDispatcher says this printer should not print for the ticket's tables with code 5. A loaded
 * non-empty template switches on advanced mode; otherwise a configured hang template is used, the
 * narrow one when lines are 32 characters. An empty normalized template goes to TableReceiptJob,
 * any other to SaleTicketReceipt, each built from ticket and products for jobType 1 and from
 * hangTicket otherwise.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.AppConfig;
import app.config.ConfigLoader;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import printer.PrintDispatcher;
import printer.PrinterDevice;

import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FenleVexJob extends BasePrintJob {


    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        if (!PrintDispatcher.shouldPrintClientType(printer, ticket.getSdkRestaurantTables(), 5)) {
            return null;
        }

        String template = ReceiptTemplateFiller.loadTemplate(this, 5, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String value) {
                return null;
            }
        });

        if (StringUtil.isNotNullOrEmpty(template)) {
            isAdvancedMode = true;
        } else if (maxLineLen == 32) {
            template = ConfigLoader.hangTemplate58;// 58mm 的58挂单
        } else {
            template = ConfigLoader.hangTemplate;
        }

        if (StringUtil.isNullOrEmpty(TextUtil.normalize(template))) {
            TableReceiptJob printJob;
            if (jobType == 1) {
                printJob = new TableReceiptJob(ticket, products);
            } else {
                printJob = new TableReceiptJob(hangTicket);
            }

            // The delegate takes its line length from the printer, while the template choice above
            // used this job's own maxLineLen.
            printJob .setMaxLineLen(printer.getMaxLineLen());
            return printJob.toPrintStrings(printer);
        }

        SaleTicketReceipt printJob;
        if (jobType == 1) {
            printJob = new SaleTicketReceipt(ticket, products);
        } else {
            printJob = new SaleTicketReceipt(hangTicket);
        }

        printJob.setMaxLineLen(printer.getMaxLineLen());
        return printJob.toPrintStrings(printer);
    }

    private Ticket ticket;
    private List<Product> products;
    private HangTicket hangTicket;
    // 1: 由票据和商品列表打印，0: 由挂单打印
    private int jobType = 1;

    public FenleVexJob(Ticket ticket, List<Product> products) {
        this.ticket = ticket;

        // Each product goes through deepCopy into a new list, so later additions or removals in
        // the caller's list don't change this job.
        List<Product> copyProducts = new LinkedList<>();
        for (Product product : products) {
            copyProducts.add(product.deepCopy());
        }
        this.products = copyProducts;

        jobType = 1;
    }

    @Override
    public int getPrintTimes() {
        return AppConfig.hangPrintTimes;
    }
}
