/*
 * Formats a kitchen ticket for a list of ordered items. The ticket has a boxed kitchen title and
 * queue number, then a dash line, then each item as name, quantity and any remarks, and ends with
 * the current date and time.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.android_phone_queue.foodSunmi.R
import android.text.TextUtils
import app.operatelog.KitchenTitle
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.util.DateUtil
import printer.PrinterDevice
import printer.TextLayout

class KitchenTicketPrinter(private val items: List<KitchenProductItem>) : BasePrintTemplate() {

    private fun buildKitchenLines(printer: PrinterDevice): ArrayList<String> {
        val list = ArrayList<String>()
        list.addAll(printUtil.boxWrapped(KitchenTitle.text()))
            // items must be non-empty, because items[0] throws otherwise; the queue number is read
            // from the first item only.
            list.addAll(printUtil.boxWrapped(getResourceString(R.string.paihao_str) + "：" + items[0].numberName));
            list.add(printUtil.dashLine())
            for (item in items) {
                val sb = StringBuilder()
                // Remarks are added in parentheses only when present, e.g. "Ricex2 (spicy)";
                // otherwise the line is just the name and quantity.
                if (!TextUtils.isEmpty(item.remarksAndAttributes)) {
                    sb.append(" (").append(item.remarksAndAttributes).append(")")
                }
                list.addAll(printUtil.boxWrapped(item.name + "x" + item.qty + sb.toString()))
                list.add(printer.newLine)
            }
            list.add(printer.newLine)
            list.add(DateUtil.getDateTimeStr())
            list.add(printer.newLine)
            list.add(printer.newLine)
            return list
        }

    override fun toPrintStrings(printer: PrinterDevice): List<String> {
        // Both printer and printUtil must be set before buildKitchenLines runs, because it lays
        // out every line through printUtil.
        this.printer = printer
        printUtil = TextLayout(printer)

        val array = ArrayList<String>()
        array.addAll(buildKitchenLines(printer))
        return array
    }
}
