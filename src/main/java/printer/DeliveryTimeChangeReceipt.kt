/*
 * Builds the text lines of a receipt announcing a changed delivery time for an order.
 * toPrintStrings stores the device and a TextLayout, then joins a header with the order source and
 * daySeq, a dashed box with the new deliveryTime, and lines with the order number, the earlier
 * time from extraInfo and the print time.
 */
package printer

import cn.valririo.www.hardware.printer.oject.BasePrintJob
import cn.valririo.www.util.DateUtils
import json.JsonUtils
import cn.valririo.www.vo.web_order.ProductOrderAndItems

class DeliveryTimeChangeReceipt(
    private val order: ProductOrderAndItems,
    /** A JSON string that is read by key. */
    private val extraInfo: String
) : BasePrintJob() {

    private fun getDeliveryTimeLines(): Collection<String> = mutableListOf<String>().apply {
        add(printUtil.dashLine())
        addAll(printUtil.centerBoxed("变更后的送达时间：${DateUtils.formatDateTime(order.deliveryTime)}"))
        add(printUtil.dashLine())
    }

    private fun getDeliveryTimeHeaderLines(): Collection<String> = mutableListOf<String>().apply {
        addAll(printUtil.centerBoxed("外卖预订单送达时间修改"))
        add(printer.newLine)

        // isElemeWaimai is checked before isMeituanWaimai, and the raw orderSource is shown only
        // when neither flag is set.
        val source =
            if (order.isElemeWaimai) "饿了么外卖"
            else if (order.isMeituanWaimai) "美团外卖"
            else order.orderSource
        val text = "${source}：${order.daySeq}"
        addAll(printUtil.centerBoxed(text))
        add(printer.newLine)
    }

    private fun getOrderInfoLines(): Collection<String> = mutableListOf<String>().apply {
        add("网单号：${order.orderNo}${printer.newLine}")
        // The earlier time is printed exactly as the string stored under
        // historyEstimateDeliveryTime, without the DateUtils formatting applied to deliveryTime.
        val originalDeliveryTime = JsonUtils.getJsonString(extraInfo, "historyEstimateDeliveryTime")
        add("原送达时间：${originalDeliveryTime}${printer.newLine}")
        add("打印时间：${DateUtils.currentDateTime()}${printer.newLine}${printer.newLine}")
    }

    override fun toPrintStrings(printer: PrinterDevice): List<String> {
        // Every helper reads printer and printUtil, so both must be assigned before any of them
        // runs.
        this.printer = printer
        printUtil = TextLayout(printer)
        return mutableListOf<String>().apply {
            addAll(getDeliveryTimeHeaderLines())
            addAll(getDeliveryTimeLines())
            addAll(getOrderInfoLines())
        }
    }
}
