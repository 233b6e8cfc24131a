/*
 * Appends the card sale receipt of a third-party payment to a print template's lines. This happens
 * only for the pax, elc and kybiopos flavors, and only when hasSpecialPayMethod finds a matching
 * payment. The stored payment record is looked up by the ticket's serial number, and its saved
 * JSON is parsed into a SaleResponse. The lines that CardReceiptPrinter renders are then added to
 * the caller's list.
 */
package cn.valririo.www.hardware.printer.oject

import app.config.ConfigLoader
import app.db.tables.PaymentDatabase
import cn.valririo.www.mo.SdkThirdPartyPayment
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.vo.weebo.SaleResponse
import printer.CardReceiptPrinter
import printer.PrinterDevice

// True when one of the ticket's payments uses pay method code -1186.
private fun BasePrintTemplate.hasSpecialPayMethod(): Boolean {
    for (payment in ticket.sdkTicketpayments) {
        if (payment.payMethodCode == -1186) {
            return true
        }
    }
    return false
}

// Appends the sale response stored with the ticket's third-party payment (reserve2 for reversed tickets).
fun BasePrintTemplate.printThirdPartyReceipt(printStrings: ArrayList<String>, printer: PrinterDevice) {
    if ((ConfigLoader.flavor == "pax" || ConfigLoader.flavor == "elc" || ConfigLoader.flavor == "kybiopos") && hasSpecialPayMethod()) {
        val thirdPartyPaymentList = PaymentDatabase.getInstance().query("sn=?", arrayOf(ticket.sdkTicket.sn))
        // When no payment is stored for the serial number, the list is left unchanged.
        if (thirdPartyPaymentList.isEmpty()) {
            return
        }
        // Only the first stored record is read, even if the query returns several.
        val reserve = if (ticket.sdkTicket.reversed == 1) {
            (thirdPartyPaymentList[0] as SdkThirdPartyPayment).reserve2
        } else {
            (thirdPartyPaymentList[0] as SdkThirdPartyPayment).reserve1
        }
        // The chosen reserve field holds the sale response as JSON text.
        val saleResponse = GsonUtil.getInstance().fromJson(reserve, SaleResponse::class.java)
        printStrings.addAll(CardReceiptPrinter(saleResponse).toPrintStrings(printer))
    }
}
