/*
 * Shared base for kitchen receipts: it merges the ticket's lines, resolves the printer's display
 * name and the receipt title, and fills the device-name, table-number and make-note placeholders
 * in a template string. Both constructors merge duplicate lines before storing them, so later
 * placeholder filling sees one line per distinct item with a summed quantity. receiptType and
 * waitStatus drive both the title from receiptTypeTitle and the descriptions added at the end.
 * Reading receiptTypeTitle can also reset needsWaitPrint, so read it before needsWaitPrint is
 * checked. initLayoutWidths reads template and maxLineLen, so set both before calling it.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.android_phone_queue.foodSunmi.R
import android.text.TextUtils
import app.operatelog.AppSettings
import app.promotion.TagUtil
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.BarcodeUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkTicketItem
import printer.AbstractEscPrinter
import printer.PrinterDevice
import app.config.AppConfig
abstract class BaseKitchenPrinter : BasePrintTemplate {

    /**
     * 打印类型
     */
    @JvmField
    protected var receiptType = 0

    /**
     * Compared against 5 in receiptTypeTitle and addWaitDescription; it is nullable, and a null
     * value simply fails that comparison.
     */
    @JvmField
    protected var waitStatus: Int? = 0
    /**
     * Starts true; it is overwritten from AppSettings only when receiptTypeTitle is read with type
     * 11 or waitStatus 5.
     */
    @JvmField
    protected var needsWaitPrint = true
    private var lineStyle: Int = 1

    @JvmField
    protected var isNetOrder = false

    constructor() {
    }

    /**
     * Product-based path: duplicate products are merged before they are stored, and isNetOrder is
     * forced to false.
     */
    constructor(ticket: Ticket, products: List<Product>, index: Long) {
        setTicket(ticket)
        setProducts(mergeProducts(products))
        this.index = index
        isNetOrder = false
    }

    /**
     * Ticket-item path: merged items go into sdkTicketItems rather than products, which
     * replaceMakeNotes falls back to when there are no products.
     */
    constructor(ticket: Ticket, sdkTicketItems: List<SdkTicketItem>, index: Long, isNetOrder: Boolean) {
        setTicket(ticket)
        this.sdkTicketItems = mergeTicketItems(sdkTicketItems)
        this.index = index
        this.isNetOrder = isNetOrder
    }

    /**
     * Puts the receipt title in front of printStr, split by printUtil into title-sized lines; an
     * empty title returns printStr unchanged. The builder capacity is only an estimate, taken from
     * the line count times the printer's title line length.
     */
    protected fun prefixWithReceiptTitle(printStr: String): String {
        val ticketTypeName = receiptTypeTitle
        return if (!TextUtils.isEmpty(ticketTypeName)) {
            val list = printUtil.splitTitleLines(ticketTypeName)
            val tmpBuf = StringBuilder(printStr.length + list.size * printer.titleLineLength())
            for (item in list) {
                tmpBuf.append(item)
            }
            tmpBuf.append(printStr).toString()
        } else {
            printStr
        }
    }

    /**
     * Merges items that are equal by equals(). The first occurrence is stored as a clone, and each
     * later equal item adds its quantity to that stored element. For example A(2), B(1), A(3)
     * gives A(5), B(1), kept in first-seen order. If cloning fails, the stack trace is printed and
     * the item is not added.
     */
    protected fun mergeTicketItems(sdkTicketItems: List<SdkTicketItem>): ArrayList<SdkTicketItem> {
        val uniProducts = ArrayList<SdkTicketItem>()
        for (sdkTicketItem in sdkTicketItems) {
            if (!uniProducts.contains(sdkTicketItem)) {
                try {
                    uniProducts.add(sdkTicketItem.clone() as SdkTicketItem)
                } catch (ex: CloneNotSupportedException) {
                    ex.printStackTrace()
                }

            } else {
                val existingItem = uniProducts[uniProducts.indexOf(sdkTicketItem)]
                existingItem.quantity = existingItem.quantity.add(sdkTicketItem.quantity)
            }
        }
        return uniProducts
    }

    /**
     * Same merge as mergeTicketItems, but matched with isAllSameProduct instead of equals. The
     * first match in uniProducts absorbs the quantity; otherwise the result of deepCopy is
     * appended.
     */
    protected fun mergeProducts(products: List<Product>): ArrayList<Product> {
        val uniProducts = ArrayList<Product>()
        for (product in products) {
            var isAllSame = false
            for (p2 in uniProducts) {
                if (p2.isAllSameProduct(product)) {
                    p2.qty = p2.qty.add(product.qty)
                    isAllSame = true
                    break
                }
            }
            if (!isAllSame) {
                uniProducts.add(product.deepCopy())
            }
        }
        return uniProducts
    }

    protected fun replaceDeviceName(printStr: String): String {
        return printStr.replace("#{设备名}", deviceName)
    }

    /**
     * Indexes 0 to 3 are fixed slots. Index 0 gives the all-kitchen label, and 1 to 3 give the
     * kitchen-printer label followed by the number, so index 2 yields that label plus "2". Any
     * other index is treated as a printer uid and checked first against the main kitchen printer,
     * then against the local printers; if nothing matches, the result is an empty string.
     */
    protected val deviceName: String
        get() {
            if (index in 0..3) {
                return if (index == 0L) {
                    getResourceString(R.string.kichen_all).toString()
                } else {
                    getResourceString(R.string.kichen_printer) + index
                }
            } else {
                if (index == AppConfig.mainKitchenPrinter.userPrinter.uid) {
                    return AppConfig.mainKitchenPrinter.userPrinter.name
                }

                for (userPrinter in AppConfig.localUserPrinters) {
                    if (userPrinter.userPrinter.uid == index) {
                        return userPrinter.userPrinter.name
                    }
                }
            }
            return ""
        }

    /**
     * 获取打印唤醒/补单小票标题
     */
    protected val receiptTypeTitle: String
        get() {
            // Types 1, 8, 12, 9 and 11 map to their titles; any other type gives no title. Type 11
            // also reloads needsWaitPrint from its setting, so reading this property has a side
            // effect.
            var typeName = when (receiptType) {
                1 -> getResourceString(R.string.kitchen_receipt_return)
                8 -> getResourceString(R.string.kitchen_receipt_reprint)
                12 -> getResourceString(R.string.kitchen_receipt_modify)
                9 -> getResourceString(R.string.kitchen_receipt_add)
                11 -> {
                    needsWaitPrint = AppSettings.getIsReceiptWakeUpKitchenPrintItem()
                    getResourceString(R.string.kitchen_receipt_wake_up)
                }
                else -> null
            }

            // With waitStatus 5, the wait title goes in front of any type title, and
            // needsWaitPrint is then overridden with the wait setting, so that setting wins over
            // the type 11 one. For example, type 9 with waitStatus 5 gives the wait title, two
            // spaces, then the add title.
            if (waitStatus == 5) {
                typeName = if (typeName == null) {
                    getResourceString(R.string.kitchen_receipt_wait)
                } else {
                    getResourceString(R.string.kitchen_receipt_wait) + "  " + typeName
                }
                needsWaitPrint = AppSettings.getIsReceiptWaitKitchenPrintItem()
            }

            if (typeName == null) {
                typeName = ""
            }

            // A reservation time appends the reservation text directly, with no separator, even
            // when the title is empty.
            if (!TextUtils.isEmpty(ticket.reservationTime)) {
                typeName += getResourceString(R.string.kitchen_receipt_reservations)
            }

            return typeName
        }


    /**
     * @Description 初始化 一些页面布局参数
     */
    protected fun initLayoutWidths() {
        // Widths depend on whether the template has an item section. With a maxLineLen other than
        // 32, 42 or 48, nameColumnWidth and maxNameWidth keep their earlier values and
        // productNameSpaceLength stays at the 0 set here, unless spaces are counted below.
        var count = 0
        productNameSpaceLength = count
        if (template.contains("#item")) {
            // 分析设计的模板 有多少空格
            val itemStr = "#{商品名称}"
            // Counts the spaces right after the product-name placeholder. For example, the
            // placeholder followed by three spaces gives productNameSpaceLength 3, so the padding
            // follows the designed template instead of the fixed values in the else branch.
            val idx = template.indexOf(itemStr) + itemStr.length
            val len = template.length
            var i = idx
            while (i < len && template[i] == ' ') {
                ++count
                ++i
            }

            productNameSpaceLength = count
            when (maxLineLen) {
                32 -> {
                    nameColumnWidth = 12
                    maxNameWidth = 20
                }
                42 -> {
                    nameColumnWidth = 13
                    maxNameWidth = 24
                }
                48 -> {
                    nameColumnWidth = 15
                    maxNameWidth = 30
                }
            }
        } else {
            when (maxLineLen) {
                32 -> {
                    nameColumnWidth = 12
                    productNameSpaceLength = 2
                }
                42 -> {
                    nameColumnWidth = 13
                    productNameSpaceLength = 5
                }
                48 -> {
                    nameColumnWidth = 15
                    productNameSpaceLength = 7
                }
            }
        }
    }

    /**
     * 替换打印票据上面的台号
     */
    protected fun replaceTableNo(printStr: String): String {
        // ReceiptTemplateFiller builds the sign number from the restaurant tables, the mark number
        // and the day sequence.
        val tableNo = ReceiptTemplateFiller.buildSignNo(
                this,
                printMetaData,
                ticket.sdkRestaurantTables,
                ticket.markNO,
                null,
                ticket.daySeq)

        val result = if (StringUtil.hasText(tableNo)) {
            val resultStr = printStr.replace("#{牌号}", tableNo ?: "")
            val tableNoTmp = BarcodeUtil2.encodeBarcode(tableNo)
            if (!TextUtils.isEmpty(tableNoTmp)) {
                // The barcode text is wrapped in fixed start and end markers. If encoding returns
                // nothing, only the barcode placeholder is removed and the plain number is still
                // printed.
                resultStr.replace("#{牌号条形码}", "####ABCD$tableNoTmp" + "DCBA####")
            } else {
                resultStr.replace("#{牌号条形码}", "")
            }
        } else {
            // Without a sign number, the number placeholder gets the null_str resource and no
            // barcode is printed.
            val resultStr = printStr.replace("#{牌号}", getResourceString(R.string.null_str))
            resultStr.replace("#{牌号条形码}", "")
        }

        return result
    }


    /**
     * 增加等叫描述
     */
    protected fun addWaitDescription(printStrings: ArrayList<String>) {
        // Only waitStatus 5 adds the wait description, split into lines of text width.
        if (waitStatus == 5) {
            val descriptionStrList = printUtil.splitTextLines(
                    getResourceString(R.string.kitchen_receipt_wait_desc))
            printStrings.addAll(descriptionStrList)
        }
    }


    /**
     * Builds one make-note per line from the same printStr, using products when there are any and
     * otherwise sdkTicketItems, and joins the non-empty notes with the printer's line feed. The
     * joined text replaces the make-note placeholder, which becomes empty when no note was
     * produced.
     */
    fun replaceMakeNotes(printStr: String): String {
        val noteBuilder = StringBuilder()
        if (hasProducts() && products != null && products.isNotEmpty()) {
            for (product in products) {
                val sdkProduct = product.sdkProduct
                val tags = TagUtil.parseTags(product.tags)
                val note = ReceiptTemplateFiller.buildCipherString(printStr, sdkProduct, tags)
                if (!TextUtils.isEmpty(note)) {
                    if (noteBuilder.isNotEmpty()) {
                        noteBuilder.append(printer.lineFeed)
                    }

                    noteBuilder.append(note)
                }
            }
        } else if (sdkTicketItems != null && sdkTicketItems!!.isNotEmpty()) {
            for (sdkTicketItem in sdkTicketItems!!) {
                val sdkProduct = sdkTicketItem.sdkProduct
                val tags = TagUtil.parseTags(sdkTicketItem.sdkProductAttributes)

                val note = ReceiptTemplateFiller.buildCipherString(printStr, sdkProduct, tags)
                if (!TextUtils.isEmpty(note)) {
                    if (noteBuilder.isNotEmpty()) {
                        noteBuilder.append(printer.lineFeed)
                    }

                    noteBuilder.append(note)
                }
            }
        }

        val descriptionStr = noteBuilder.toString()
        val descriptionReplace = if (StringUtil.isEmpty(noteBuilder)) "" else descriptionStr

        return printStr.replace("#{制作暗码}", descriptionReplace)
    }

    /**
     * Adds one line feed per unit of the printer's lineSpacing. The printer must be an
     * AbstractEscPrinter, or the cast throws ClassCastException.
     */
    fun appendBlankLines(printStrings: ArrayList<String>, printer: PrinterDevice) {
        val lineSpacing = (printer as AbstractEscPrinter).lineSpacing
        for (i in 0 until lineSpacing) {
            printStrings.add(printer.lineFeed)
        }
    }

    /**
     * 增加描述
     */
    protected fun addReceiptDescription(printStrings: ArrayList<String>) {
        // Types 1, 2, 6, 3, 8 and 11 have a description here. Types 12 and 9 have a title in
        // receiptTypeTitle but no description.
        val receiptTypeDescription = when (receiptType) {
            1 -> getResourceString(R.string.receipt_undo_str)
            2 -> getResourceString(R.string.receipt_mdf_str)
            6 -> getResourceString(R.string.receipt_mdf_price_str)
            3 -> getResourceString(R.string.receipt_quick_str)
            8 -> getResourceString(R.string.kitchen_receipt_reprint_desc)
            11 -> getResourceString(R.string.kitchen_receipt_wake_up_desc)
            else -> null
        }

        if (StringUtil.hasText(receiptTypeDescription)) {
            printStrings.addAll(
                    printUtil.splitTextLines(receiptTypeDescription))
        }
        // A line feed is added even when there is no description.
        printStrings.add(printer.lineFeed)
    }

    companion object

    protected fun getLineStyle(): Int {
        return lineStyle
    }

    protected fun setLineStyle(lineStyle: Int) {
        this.lineStyle = lineStyle
    }
}
