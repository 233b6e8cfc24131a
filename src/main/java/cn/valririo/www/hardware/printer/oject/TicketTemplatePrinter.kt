/*
 * Renders a ticket from a text template into printer lines, using loadTemplate or a built-in
 * fallback layout. buildPrintTemplate formats the template and runs replacePrintTags.
 * toPrintStrings then fills in the store name, serial number, times, amount collected and invoice
 * amount, and passes the text through fillTemplate. It splits the result into non-empty lines,
 * each ending with the printer's newline. Lines holding the table placeholder survive only when
 * the ticket has tables.
 */
package cn.valririo.www.hardware.printer.oject

import app.config.RamStatic
import app.logging.DebugLog
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkUser
import printer.PrinterDevice
import printer.TextLayout

class TicketTemplatePrinter : BasePrintTemplate() {

    private fun buildPrintTemplate(): String {
        DebugLog.printChunked("DDDDDD maxLineLen:$maxLineLen")
        var ticketTemplate = loadTemplate(6)
        // A null or empty stored template falls back to the short layout below; only a stored
        // template switches isAdvancedMode on.
        if (ticketTemplate.isNullOrEmpty()) {
            ticketTemplate = "                #{店名}\n" +
                    "订单号： #{单据号}\n" +
                    "结账时间： #{结账时间}\n" +
                    "桌台：#{牌号}\n" +
                    "订单金额：#{实收}\n" +
                    "                    扫码开票\n" +
                    "#{电子发票}"
        } else {
            isAdvancedMode = true
        }
        template = ticketTemplate
        template = TextUtil.formatTemplate(template)!!
        var printStr = replacePrintTags(template)
        DebugLog.printChunked("FFFFFF printStr = $printStr")
        // Stripping carriage returns lets the later split on "\n" yield lines with no stray \r
        // left at their ends.
        printStr = printStr.replace("\r", "")
        return printStr
    }

    override fun toPrintStrings(printer: PrinterDevice): List<String> {
        this.printer = printer
        printUtil = TextLayout(printer)

        val printText = buildPrintTemplate()
        val user: SdkUser? = RamStatic.user
        // When RamStatic.user is null, the store-name placeholder is replaced with an empty
        // string.
        val companyName: String = if (user == null) "" else user.company
        var processedText = printText.replace("#{店名}", companyName)
        processedText = processedText.replace("#{单据号}", ticket.sdkTicket.sn ?: "")
        processedText = processedText.replace("#{结账时间}", ticket.sdkTicket.datetime ?: "")
        val dateTimeStr = DateUtil.getDateTimeStr()
        processedText = processedText.replace("#{打印时间}", dateTimeStr)
        processedText = processedText.replace("#{时间}", ticket.sdkTicket.datetime ?: "")

        // usePrepareCoupons is summed whenever it is non-null; only otherwise is the V2 coupon
        // list used.
        val sumCouponAmount = if (ticket.usePrepareCoupons != null) {
            ReceiptTemplateFiller.sumUsePrepareCouponAmount(ticket.usePrepareCoupons)
        } else {
            ReceiptTemplateFiller.sumUsePrepareCouponV2Amount(ticket.usePrepareCouponV2s)
        }
        // The amount collected includes coupons, so takeMoney 50 plus coupons 10 is printed as 60
        // after formatMoney.
        val takeMoneyAmount = DecimalUtil.formatMoney(ticket.takeMoney?.add(sumCouponAmount))
        processedText = processedText.replace("#{实收}", takeMoneyAmount)
        processedText = processedText.replace("#{开票金额}", DecimalUtil.dcm2String(ticket.invoiceAmount))

        processedText = fillTemplate(processedText)
        processedText = "$processedText\n"

        val printedArray = ArrayList<String>(64)
        val temp = processedText.split("\n").toTypedArray()
        for (x in temp.indices) {
            // Empty lines, including the one left by the appended trailing newline, are not
            // printed.
            if (temp[x].isNotEmpty()) {
                if (temp[x].contains("#{牌号}")) {
                    // Lines with the table placeholder are dropped when the ticket has no table.
                    val sdkRestaurantTables = ticket.sdkRestaurantTables
                    if (sdkRestaurantTables == null || sdkRestaurantTables.isEmpty()) {
                        continue
                    }
                    // The lookup runs only after the empty-table check above and uses an empty
                    // string as its default.
                    val tableNumber = ReceiptTemplateFiller.getTableNumberOrDefault(ticket.sdkRestaurantTables, "")!!
                    temp[x] = temp[x].replace("#{牌号}", tableNumber)
                }
                printedArray.add(temp[x] + printer.newLine)
            }
        }
        return printedArray
    }
}
