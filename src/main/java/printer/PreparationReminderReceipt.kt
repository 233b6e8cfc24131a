/*
 * Builds the text lines of a preparation reminder for a scheduled takeaway order. toPrintStrings
 * binds the device and a TextLayout, then appends a header with the order source and daySeq and a
 * dashed box with the expected deliveryTime. After that come plain lines with the order number,
 * the suggested cooking start and rider arrival times from extraInfo, and the print time.
 */
package printer

import cn.valririo.www.hardware.printer.oject.BasePrintJob
import cn.valririo.www.util.DateUtils
import json.JsonUtils
import cn.valririo.www.vo.web_order.ProductOrderAndItems

class PreparationReminderReceipt(
    private val order: ProductOrderAndItems,
    /** The JSON from which the cooking and rider arrival times are read. */
    private val extraInfo: String
) : BasePrintJob() {

    private fun getEstimatedDeliveryLines(): Collection<String> = mutableListOf<String>().apply {
        add(printUtil.dashLine())
        addAll(printUtil.centerBoxed("预计送达时间：${DateUtils.formatDateTime(order.deliveryTime)}"))
        add(printUtil.dashLine())
    }

    private fun getPreparationReminderHeaderLines(): Collection<String> = mutableListOf<String>().apply {
        addAll(printUtil.centerBoxed("外卖预订单备餐提醒"))
        add(printer.newLine)

        // isElemeWaimai is tested first, then isMeituanWaimai, and orderSource is used only when
        // both are false.
        val source =
            if (order.isElemeWaimai) "饿了么外卖"
            else if (order.isMeituanWaimai) "美团外卖"
            else order.orderSource
        val text = "${source}：${order.daySeq}"
        addAll(printUtil.centerBoxed(text))
        add(printer.newLine)
    }


    private fun getCookingAndArrivalTimeLines(): Collection<String> = mutableListOf<String>().apply {
        add("网单号：${order.orderNo}${printer.newLine}")
        // Both times from extraInfo are printed as the stored strings under startCookingTime and
        // knightArriveTime, without DateUtils formatting.
        val suggestedCookingTime = JsonUtils.getJsonString(extraInfo, "startCookingTime")
        add("建议备餐时间：${suggestedCookingTime}${printer.newLine}")
        val knightArrivalTime = JsonUtils.getJsonString(extraInfo, "knightArriveTime")
        add("骑手预计到店时间：${knightArrivalTime}${printer.newLine}")
        add("打印时间：${DateUtils.currentDateTime()}${printer.newLine}${printer.newLine}")
    }

    override fun toPrintStrings(printer: PrinterDevice): List<String> {
        this.printer = printer
        // The helpers depend on printer and printUtil, so both are set before any lines are built.
        printUtil = TextLayout(printer)
        return mutableListOf<String>().apply {
            addAll(getPreparationReminderHeaderLines())
            addAll(getEstimatedDeliveryLines())
            addAll(getCookingAndArrivalTimeLines())
        }
    }
}
