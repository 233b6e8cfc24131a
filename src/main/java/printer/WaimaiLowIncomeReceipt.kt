/*
 * Builds the text lines of a reminder that a low-income takeaway order must be accepted by hand.
 * toPrintStrings binds the device and a TextLayout, then prints the boxed notice title, the source
 * label with daySeq, and a fixed instruction line.
 */
package printer

import cn.valririo.www.hardware.printer.oject.BasePrintJob
import cn.valririo.www.vo.web_order.ProductOrderAndItems

class WaimaiLowIncomeReceipt(private val order: ProductOrderAndItems) : BasePrintJob() {

    private fun getSourceHeaderLines(): Collection<String> = mutableListOf<String>().apply {
        // isElemeWaimai takes precedence over isMeituanWaimai; otherwise the raw orderSource is
        // shown.
        val source =
            if (order.isElemeWaimai) "饿了么外卖"
            else if (order.isMeituanWaimai) "美团外卖"
            else order.orderSource
        val text = "${source}：${order.daySeq}"
        addAll(printUtil.centerBoxed(text))
        add(printer.newLine)
    }

    private fun getLowIncomeNoticeLines(): Collection<String> = mutableListOf<String>().apply {
        addAll(printUtil.centerBoxed("低收入外卖单手动接单提醒"))
        add(printer.newLine)
    }

    private fun getManualAcceptTipLines(): Collection<String> = mutableListOf<String>().apply {
        //低收入外卖订单，按外卖平台要求需手动接单，请及时到POS-网单，进行手动确认接单
        add("低收入外卖订单，按外卖平台要求需手动接单，请及时到POS-网单，进行手动确认接单")
        // The instruction string has no newline of its own, so this newLine ends it and the next
        // adds a blank line.
        add(printer.newLine)
        add(printer.newLine)
    }

    override fun toPrintStrings(printer: PrinterDevice): List<String> {
        this.printer = printer
        printUtil = TextLayout(printer)
        return mutableListOf<String>().apply {
            addAll(getLowIncomeNoticeLines())
            addAll(getSourceHeaderLines())
            addAll(getManualAcceptTipLines())
        }
    }
}
