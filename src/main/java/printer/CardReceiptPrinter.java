/*
 * Builds the text lines of a card transaction receipt from a SaleResponse. toPrintStrings takes
 * the target printer and makes a TextLayout for it. It then appends a centered title, a separator,
 * labelled merchant, terminal and batch fields, two-column card and reference rows, and the
 * amount. Two private helpers reformat the timestamp and turn the transaction type code into a
 * label. The response is fixed at construction, and printerHelper is rebuilt on every call.
 */
package printer;

import android.text.TextUtils;

import app.config.RamStatic;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.vo.weebo.SaleResponse;

import java.util.ArrayList;
import java.util.List;

public class CardReceiptPrinter  extends BasePrintJob {
    private TextLayout printerHelper;
    private SaleResponse saleResponse;
    public CardReceiptPrinter (SaleResponse saleResponse){
        this.saleResponse = saleResponse;
    }

    /**
     * Turns a compact yyyyMMddHHmmss value into yyyy/MM/dd HH:mm:ss by slicing fixed offsets.
     * Characters past position 14 are dropped, and null, empty or shorter input is returned
     * unchanged.
     */
    private String formatDateTime(String dateTime){
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(dateTime)&&dateTime.length()>=14){
            String year = dateTime.substring(0, 4);
            String month = dateTime.substring(4, 6);
            String day = dateTime.substring(6, 8);
            String hh = dateTime.substring(8, 10);
            String mm = dateTime.substring(10, 12);
            String ss = dateTime.substring(12, 14);
            dateTime = sb.append(year).append("/").append(month).append("/").append(day).append(" ").append(hh).append(":").append(mm).append(":").append(ss).toString();
        }
        return dateTime;
    }

    /**
     * Only the three listed codes give "Sales"; every other code, including null, prints as
     * "Void".
     */
    private String transactionTypeLabel(String transactionType){
        String label = "Void";
        if ("R200".equals(transactionType)||
                "R640".equals(transactionType)||
                "R610".equals(transactionType)){
            label = "Sales";
        }
        return label;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printerHelper = new TextLayout(printer);

        List<String> list = new ArrayList<String>();

        list.addAll(printerHelper.centerText("Transaction Receipt"));
        list.add(printerHelper.alternatingLine());
        // The merchant name comes from the user held in RamStatic and is blank when no user is
        // set.
        list.add("Merchant Name:    " + (RamStatic.user != null ? RamStatic.user.getCompany() : "") + printer.r);
        list.add("Merchant No.:    " + this.saleResponse.getMerchant_id() + printer.r);
        list.add("Terminal No.:    " + this.saleResponse.getTerminal_id() + printer.r);
        list.add("Trans Type:    " + transactionTypeLabel(this.saleResponse.getTransaction_type())+printer.r);
        list.add("Batch No.:    " +this.saleResponse.getBatch_number()+printer.r);
        list.add("Trace No.:    " + this.saleResponse.getInvoice_number()+printer.r);
        list.addAll(printerHelper.formatTwoColumns("CARD NO.", "EXP.DATE"));
        list.addAll(printerHelper.formatTwoColumns(this.saleResponse.getCard_number(),this.saleResponse.getExpiry_date()));
        list.addAll(printerHelper.formatTwoColumns("REF.NO.", "APP.CODE"));
        list.addAll(printerHelper.formatTwoColumns(this.saleResponse.getRetrieval_reference_number(), this.saleResponse.getApproval_code()));
        list.addAll(printerHelper.formatTwoColumns("Date/Time:", formatDateTime(this.saleResponse.getDate_time())));
        list.add("Pay Type:    " + this.saleResponse.getCard_label()+printer.r);

        // The amount arrives as a digit string in minor units: "000000012345" loses its leading
        // zeros to become "12345" and prints as "$123.45".
        String transAmount = this.saleResponse.getTransaction_amount();
        String displayAmount = "";
        if(!TextUtils.isEmpty(transAmount)){
            transAmount = transAmount.replaceAll("^(0+)", "");
            // Two digits or fewer, such as "50", are printed as they are, with no dollar sign or
            // point. An all-zero amount becomes an empty string.
            if (transAmount!=null&& transAmount.length()>2){
                displayAmount = new StringBuilder().append("$").append(transAmount.substring(0, transAmount.length()-2)).append(".").append(transAmount.substring(transAmount.length()-2)).toString();
            }else {
                displayAmount = transAmount;
            }
        }
        list.add("Trans Amount:    " + displayAmount+printer.r);


        return list;
    }
}
