/*
 * Builds the text lines of a receipt announcing that an order's remark changed. toPrintStrings
 * assigns the device and a TextLayout first. It then appends a header with the order source and
 * daySeq, and a dashed section with the new comment boxed above the old memo from extraInfo. Last
 * come lines with the order number, order time and print time.
 */
package printer

import cn.valririo.www.hardware.printer.oject.BasePrintJob
import cn.valririo.www.util.DateUtils
import json.JsonUtils
import cn.valririo.www.vo.web_order.ProductOrderAndItems

class OrderRemarkChangeReceipt(
    private val order: ProductOrderAndItems,
    /** oldMemo is read from this JSON string. */
    private val extraInfo: String
) : BasePrintJob() {

    private fun getRemarkLines(): Collection<String> = mutableListOf<String>().apply {
        add(printUtil.dashLine())
        addAll(printUtil.centerBoxed("修改备注：${order.comment}"))
        add(printer.newLine)
        // The old remark is a plain line rather than boxed, and its text is whatever extraInfo
        // holds under oldMemo.
        add("原备注：${JsonUtils.getJsonString(extraInfo, "oldMemo")}${printer.newLine}")
        add(printUtil.dashLine())
    }

    private fun getOrderRemarkChangeHeaderLines(): Collection<String> = mutableListOf<String>().apply {
        addAll(printUtil.centerBoxed("外卖订单备注修改"))
        add(printer.newLine)

        // The platform flags are tested in order, so isElemeWaimai wins if both are set; otherwise
        // orderSource is printed as is.
        val source =
            if (order.isElemeWaimai) "饿了么外卖"
            else if (order.isMeituanWaimai) "美团外卖"
            else order.orderSource
        val text = "${source}：${order.daySeq}"
        addAll(printUtil.centerBoxed(text))
        add(printer.newLine)
    }


    private fun getOrderTimeInfoLines(): Collection<String> = mutableListOf<String>().apply {
        add("网单号：${order.orderNo}${printer.newLine}")
        val updateTime = JsonUtils.getJsonString(extraInfo, "modifyTime")
        add("下单时间：${
            DateUtils.formatDateTime(order.datetime)
        }${printer.newLine}")
        add("打印时间：${DateUtils.currentDateTime()}${printer.newLine}${printer.newLine}")
    }

    override fun toPrintStrings(printer: PrinterDevice): List<String> {
        this.printer = printer
        // The helper methods read printer and printUtil, so these assignments must precede the
        // appends below.
        printUtil = TextLayout(printer)
        return mutableListOf<String>().apply {
            addAll(getOrderRemarkChangeHeaderLines())
            addAll(getRemarkLines())
            addAll(getOrderTimeInfoLines())
        }
    }
}
