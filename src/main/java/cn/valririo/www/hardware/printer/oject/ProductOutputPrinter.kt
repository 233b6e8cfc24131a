/*
 * Builds the label for one production output of a processed product. It shows the product name,
 * the latest weight with its unit, the current date and time, the logged-in cashier as weigher,
 * and how many outputs have been recorded. Each content line is wrapped by bracket as "[%...%]",
 * and the list ends with a plain "finish" entry. toPrintStrings is synchronized, so concurrent
 * calls on one instance run one at a time.
 */
package cn.valririo.www.hardware.printer.oject

import app.config.RamStatic
import cn.valririo.www.mo.kdsV2Process.ProcessOrderProductDTO
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import printer.PrinterDevice
import printer.TextLayout
import java.math.BigDecimal

class ProductOutputPrinter : ProductLabelTemplate() {



    lateinit var processOrderProduct: ProcessOrderProductDTO
    lateinit var outputWeights: List<BigDecimal>

    @Synchronized
    override fun toPrintStrings(printer: PrinterDevice): ArrayList<String> {

        this.printer = printer
        this.printUtil = TextLayout(printer)


        val list = ArrayList<String>()

        val productName = processOrderProduct.productName
        list.add(productName.bracket())
        list.add(printer.newLine)


        // 产出重量
        // 生产日期
        // 生产时间
        // 称重人
        // 产出次数


        val lastOutputWeight = outputWeights[outputWeights.size - 1]
        val weightTag = processOrderProduct.productUnitName
        list.add("产出重量：${DecimalUtil.format(lastOutputWeight)}$weightTag".bracket())
        list.add(("生产日期：" + DateUtil.getDate()).bracket())
        list.add(("生产时间：" + DateUtil.getTime()).bracket())
        list.add(("称重人：" + RamStatic.cashierData.loginCashier.name).bracket())
        // The output count is the number of recorded weights, and the weight shown is the last
        // one.
        list.add(("产出次数：" + outputWeights.size).bracket())

        list.add("finish")

        return list
    }

    private fun String.bracket(): String {
        return "[%$this%]"
    }
}
