/*
 * Formats the receipt for splitting one source product into sub-products. toPrintStrings stores
 * the device and a TextLayout first, since every section reads printer and printUtil. It then adds
 * a boxed title and company header, the source product row, and one detail row per sub-product
 * with its yield percentage, logging each line. Column widths are fixed at construction by
 * language, and long names wrap through formatItemRow.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.android_phone_queue.foodSunmi.R
import app.config.AppConfig
import app.config.RamStatic
import app.db.tables.CaseProductService
import app.logging.DebugLog
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkSeparateProductItem
import printer.PrinterDevice
import printer.TextLayout
import java.math.BigDecimal

class SeparateProductPrinter : BasePrintJob() {

    lateinit var separateProduct: Product
    lateinit var separateItems : List<SdkSeparateProductItem>
    lateinit var printTime: String

    private var nameLen = 0
    private var unitLen = 0
    private var qtyLen = 0
    private var percentLen = 0

    /**
     * Widths are chosen once from AppConfig.isEnLang, so changing language later does not affect
     * an existing instance. For non-English, percentLen stays 0.
     */
    init {
        if (!AppConfig.isEnLang) {
            nameLen = 8
            unitLen = 3
            qtyLen = 6
        } else {
            nameLen = 16
            unitLen = 6
            qtyLen = 8
            percentLen = 7
        }
    }


    private fun headerLines(): MutableList<String> {
        val list = mutableListOf<String>()
        list.addAll(printUtil.centerBoxed(getResourceString(R.string.separate_product_receipt)))
        // company is null when RamStatic.user is null, and it is passed on as is to centerBoxed.
        val company = RamStatic.user?.company
        list.addAll(printUtil.centerBoxed(company))

        val tempCashier: SdkCashier = RamStatic.cashierData.loginCashier
        val cashierStr = tempCashier.name + "/" + tempCashier.jobNumber
        list.add(getResourceString(R.string.cashier_str) + cashierStr + printer.newLine)
        list.add(getResourceString(R.string.time_str) + ": " + printTime + printer.newLine)
        list.add(printUtil.alternatingLine())
        return list
    }


    private fun productLines(): MutableList<String> {
        val list = mutableListOf<String>()
        list.addAll(printUtil.leftStyled(getResourceString(R.string.separate_product)))
        list.add(printer.newLine)


        // This header text is fixed rather than taken from resources, so it does not follow the
        // language setting.
        list.add("商品名称      单位    数量\n")

        var tempStr = "#{商品名称}  #{单位}  #{数量}"
        // Unit and quantity are padded right to their widths first. The name placeholder is left
        // for formatItemRow, because the name may need wrapping.
        tempStr = tempStr.replace("#{单位}",
            StringUtil.flushRight(' ', unitLen, separateProduct.sdkProduct.baseUnitName, printer))
        tempStr = tempStr.replace("#{数量}",
            StringUtil.flushRight(' ', qtyLen, DecimalUtil.format(separateProduct.qty), printer))

        list.add(separateProduct.sdkProduct.name.formatItemRow(tempStr))
        list.add(printUtil.alternatingLine())
        return list
    }

    private fun detailLines(): MutableList<String> {
        val list = mutableListOf<String>()
        list.addAll(printUtil.leftStyled(getResourceString(R.string.separate_product_detail)))
        list.add(printer.newLine)


        list.add("商品名称      单位   数量 出肉率\n")

        for (item in separateItems) {
            // Sub-products not found by CaseProductService are skipped and get no row.
            val subProduct = CaseProductService.instance()
                .queryProduct(item.subProductUid)
                ?: continue

            // A yield percentage appears only when both the source and the sub-product are
            // weighed, otherwise "/" is shown. The quantity is multiplied by 100 before dividing,
            // keeping 2 places. For example, 2.5 from a source quantity of 10 gives 25.00 as
            // formatted plus %.
            val percentStr: String = if (subProduct.isWeighting && separateProduct.sdkProduct.isWeighting) {
                DecimalUtil.format(
                    item.separateQuantity.multiply(DecimalUtil.HUNDRED)
                        .divide(separateProduct.qty, 2, BigDecimal.ROUND_HALF_UP)
                ) + "%"
            } else {
                "/"
            }

            val tempStr = "#{商品名称}  #{单位} #{数量} #{出肉率}"
                .replace("#{单位}", StringUtil.flushRight(' ', unitLen, subProduct.baseUnitName, printer))
                .replace("#{数量}", StringUtil.flushRight(' ', qtyLen, DecimalUtil.format(item.separateQuantity), printer))
                .replace("#{出肉率}", StringUtil.flushRight(' ', percentLen, percentStr, printer))
            list.add(subProduct.name.formatItemRow(tempStr))
        }
        return list
    }

    /** 输入 商品名称 和 对应的文本，考虑多行 */
    private fun String.formatItemRow(itemStr: String): String {
        var str = ""
        // A name wider than nameLen is split by wrapByWidth. The first piece goes into the row
        // template, and each later piece goes on its own line padded to maxLineLen - 2.
        if (StringUtil.displayWidth(this, printer) > nameLen) {
            val nameList = printUtil.wrapByWidth(this, nameLen)
            var tempStr = itemStr
            for (i in nameList.indices) {
                if (i == 0) {
                    // 第一行导入名称
                    var nameStr = nameList[0]
                    // A first piece narrower than nameLen gets one trailing space before it is
                    // padded to nameLen.
                    if (StringUtil.displayWidth(nameStr, printer) < nameLen) {
                        nameStr = "$nameStr "
                    }

                    tempStr = tempStr.replace("#{商品名称}", StringUtil.flushLeft(' ', nameLen, nameStr, printer))

                    str += tempStr + printer.newLine
                } else {
                    // 折行打印
                    str += StringUtil.flushLeft(' ', maxLineLen - 2, nameList[i], printer) + printer.newLine
                }
            }

        } else {
            // A name that fits is padded to nameLen in the name slot, and the row ends with one
            // newline.
            str += itemStr.replace("#{商品名称}", StringUtil.flushLeft(' ', nameLen, this, printer)) + printer.newLine
        }
        return str
    }

    override fun toPrintStrings(printer: PrinterDevice?): List<String> {
        this.printer = printer
        printUtil = TextLayout(printer)
        val list = mutableListOf<String>()
        list.addAll(headerLines())
        list.addAll(productLines())
        list.addAll(detailLines())
        // Every line is also written to the info log before the list is returned.
        for (s in list) {
            DebugLog.info("lucky---->", s)
        }
        return list
    }
}
