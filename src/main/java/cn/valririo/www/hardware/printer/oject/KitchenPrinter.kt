/*
 * Builds a kitchen receipt in two steps. buildKitchenPrintStr chooses the template: either the
 * advanced meta template rendered by ReceiptTemplateFiller, or the built-in 58 template when
 * maxLineLen is 32 and the 80 template otherwise. It then formats the template, sets layout
 * widths, fills tags, parses the result into sections and sorts the lines. appendItemLines then
 * adds the item, payment and make-note text to printStrings, followed by the wait and receipt-type
 * descriptions and an optional cut. The template must be assigned before initLayoutWidths runs,
 * because that method measures it.
 */
package cn.valririo.www.hardware.printer.oject

import app.logging.DebugLog
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkTicketItem
import app.config.ConfigLoader
import java.math.BigDecimal

abstract class KitchenPrinter : BaseKitchenPrinter {

    /**
     * Piece count passed to buildPayAmount; it is recomputed on every appendItemLines call.
     */
    private var itemQtySum = BigDecimal.ZERO

    protected open fun buildKitchenPrintStr(): String {
        DebugLog.printChunked("DDDDDD maxLineLen:$maxLineLen")

        // A non-empty rendered meta template switches on advanced mode and replaces the built-in
        // template.
        val metaStr = ReceiptTemplateFiller.renderTemplate(this, 2) { parseTemplateMeta(it) }
        if (!metaStr.isNullOrEmpty()) {
            template = metaStr
            isAdvancedMode = true
        } else {
            template = if (maxLineLen == 32) ConfigLoader.kitchenPrinterTemplate58 else ConfigLoader.kitchenPrinterTemplate80
        }
        template = TextUtil.formatTemplate(template)!!
        initLayoutWidths()

        var printStr = replacePrintTags(template)
        DebugLog.printChunked("FFFFFF printStr = $printStr")

        printStr = printStr.replace("\r", "")
        parseTemplates(printStr)
        // Sort mode 3 is used when ticket items are present, and 0 for products.
        sortProductsByCategory(if (sdkTicketItems != null && !sdkTicketItems.isNullOrEmpty()) 3 else 0)

        return printStr
    }

    constructor() {
    }

    constructor(ticket: Ticket, products: List<Product>, index: Long) : super(ticket, products, index)

    constructor(ticket: Ticket, sdkTicketItems: List<SdkTicketItem>, index: Long, isNetOrder: Boolean) : super(ticket, sdkTicketItems, index, isNetOrder)

    protected fun appendItemLines(
        printStrings: ArrayList<String>,
        formatedTemplate: String,
        itemStrs: String,
        hiddenCode: String?,
        have2Cut: Boolean
    ) {
        val itemsStr = replaceItemsPlaceholder(itemStrs, formatedTemplate)

        // 统计商品件数：不计该 uid 的商品，称重商品按 1 件计
        val sdkProductSum = 999912388869479999L
        // Products are used only when there are no ticket items. Every weighed item counts as one
        // piece, so two drinks plus 0.75 of a weighed item give 3. Lines whose product uid equals
        // sdkProductSum are not counted.
        itemQtySum = if (sdkTicketItems.isNullOrEmpty()) {
            products.filter { it.sdkProduct.uid != sdkProductSum }.fold(BigDecimal.valueOf(0)) { acc, product ->
                val productQty = if (product.sdkProduct.isWeighting) BigDecimal.ONE else product.qty
                acc.add(productQty)
            }
        } else {
            sdkTicketItems!!.filter { it.sdkProduct.uid != sdkProductSum }.fold(BigDecimal.valueOf(0)) { acc, item ->
                val itemQty = if (item.sdkProduct.isWeighting) BigDecimal.ONE else item.quantity
                acc.add(itemQty)
            }
        }

        var payStr = ReceiptTemplateFiller.buildPayAmount(this, ticket, itemQtySum, originalAmount, totalQty, itemsStr)
        payStr = ReceiptTemplateFiller.fillTemplateTicket(this, ticket, payStr)

        // 替换制作暗码
        if (payStr.contains("#{制作暗码}")) {
            // A null hiddenCode just removes the placeholder.
            payStr = payStr.replace("#{制作暗码}", hiddenCode ?: "")
        }

        // The added last line is always non-empty, so removeAt below drops exactly that line.
        // Every non-empty payStr line stays, each ending in a line feed, and empty lines are
        // skipped.
        for (line in "$payStr\nGSKDL".split("\n")) {
            if (line.isNotEmpty()) {
                printStrings.add("$line" + printer.lineFeed)
            }
        }
        printStrings.removeAt(printStrings.size - 1)

        addWaitDescription(printStrings)
        addReceiptDescription(printStrings)

        // When a cut is requested, blank lines are first added according to the printer's line
        // spacing, then the cut command.
        if (have2Cut) {
            appendBlankLines(printStrings, printer)
            printStrings.add(printer.CUT_RECEIPT)
        }
    }


    /**
     * A positive pendingOrderNo fills the placeholder; zero or a negative value clears it.
     */
    protected fun replacePendingOrderNo(printStr: String, pendingOrderNo: Int): String {
        var printStr = printStr
        if (printStr.contains("#{下单序号}")) {
            printStr = if (pendingOrderNo > 0) {
                printStr.replace("#{下单序号}", pendingOrderNo.toString())

            } else {
                printStr.replace("#{下单序号}", "")
            }
        }
        return printStr
    }
}
