/*
 * Builds the text lines of a sales report grouped by business period: a boxed title and company
 * name, the query time range, the print time and the printing cashier, then the grouped tables.
 * toPrintStrings binds the target printer and a TextLayout, which every later builder reads
 * through printer and printUtil. It then picks the column widths and appends the header lines
 * before the body lines. The report data sits in statistics, which must be assigned before
 * toPrintStrings runs.
 */
package printer

import app.config.RamStatic
import cn.valririo.www.hardware.printer.oject.BasePrintJob
import cn.valririo.www.mo.BusinessPeriodSaleStatisticsDTO
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.DateUtils

/**
 * 营业时段明细打印任务
 */
class BusinessPeriodPrintJob : BasePrintJob() {
    /**
     * Read by every builder; because it is lateinit, any read before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var statistics: BusinessPeriodSaleStatisticsDTO

    /**
     * Widths passed to layoutFourColumnRow for the sales, received and order-count columns; they
     * start at 0 and change only in toPrintStrings.
     */
    private var saleAmountWidth: Int = 0
    private var realAmountWidth: Int = 0
    private var ticketNumWidth: Int = 0

    override fun toPrintStrings(printer: PrinterDevice): List<String> {
        this.printer = printer
        printUtil = TextLayout(printer)
        val printLines = mutableListOf<String>()

        // Only a 32-character line width sets these three widths (18, 8 and 6); any other width
        // keeps the values already held.
        if (this.printer.charsPerLine() == 32) {
            saleAmountWidth = 18
            realAmountWidth = 8
            ticketNumWidth = 6
        }
        printLines.addAll(buildHeaderLines())
        printLines.addAll(buildBodyLines())

        return printLines
    }

    private fun buildBodyLines(): Collection<String> {
        val printLines = mutableListOf<String>()

        val groupBy = statistics.printData.header.groupBy
        // A groupBy of "businesstime", in any letter case, lists the named period ranges first and
        // heads the table's first column 餐段; any other value heads it 时段.
        if (groupBy.equals("businesstime", ignoreCase = true)) {
            printLines.addAll(buildBusinessTimeLines())
        }

        if (CollectionUtil.isNotEmpty(statistics.printData.summaryList)) {
            val groupByName = if (groupBy.equals("businesstime", ignoreCase = true)) {
                "餐段"
            } else {
                "时段"
            }

            // One summary prints a bare table; two or more get a date heading per block, so a size
            // of 3 gives three blocks.
            if (statistics.printData.summaryList.size == 1) {
                printLines.addAll(buildSingleSummaryLines(groupByName))
            } else {
                printLines.addAll(buildMultiSummaryLines(groupByName))
            }
        }

        return printLines
    }

    private fun buildBusinessTimeLines(): Collection<String> {
        val printLines = mutableListOf<String>()
        // Each period prints as name：range, and the separator follows only when the list has
        // entries.
        if (CollectionUtil.isNotEmpty(statistics.printData.businesstimeList)) {
            statistics.printData.businesstimeList.forEach { dto ->
                printLines.add(dto.name + "：" + dto.range + printer.lineBreak)
            }
            printLines.add(printUtil.alternatingLine())
        }
        return printLines
    }

    private fun buildMultiSummaryLines(groupByName: String): Collection<String> {
        val printLines = mutableListOf<String>()

        val size = statistics.printData.summaryList.size
        for (index in 0 until size) {
            val dto: BusinessPeriodSaleStatisticsDTO.PrintDataDTO.SummaryListDTO = statistics.printData.summaryList[index]
            printLines.add(dto.dateTime + printer.lineBreak)
            printLines.add(printUtil.alternatingLine())
            printLines.add(printUtil.layoutFourColumnRow(groupByName, "营业额", "营业实收", "订单量", saleAmountWidth, realAmountWidth, ticketNumWidth))
            dto.list.forEach { p ->
                printLines.add(printUtil.layoutFourColumnRow(p.name, p.saleAmount, p.realAmount, p.ticketNum, saleAmountWidth, realAmountWidth, ticketNumWidth))
            }
            // Separators go only between blocks, never after the last: with 3 entries, indexes 0
            // and 1 each add one.
            if (index < statistics.printData.summaryList.size - 1) {
                printLines.add(printUtil.alternatingLine())
            }
        }

        return printLines
    }

    private fun buildSingleSummaryLines(groupByName: String): Collection<String> {
        val printLines = mutableListOf<String>()

        printLines.add(printUtil.layoutFourColumnRow(groupByName, "营业额", "营业实收", "订单量", saleAmountWidth, realAmountWidth, ticketNumWidth))
        // Only the first summary's rows are read; the caller takes this path only when the list
        // holds exactly one entry.
        statistics.printData.summaryList[0].list.forEach { p ->
            printLines.add(printUtil.layoutFourColumnRow(p.name, p.saleAmount, p.realAmount, p.ticketNum, saleAmountWidth, realAmountWidth, ticketNumWidth))
        }

        return printLines
    }

    private fun buildHeaderLines(): Collection<String> {
        val printLines = mutableListOf<String>()

        printLines.addAll(printUtil.centerBoxed("餐时段营业统计报表"))

        // With no logged-in user, an empty boxed line is printed where the company name would be.
        RamStatic.user?.run {
            printLines.addAll(printUtil.centerBoxed(company))
        } ?: run {
            printLines.addAll(printUtil.centerBoxed(""))
        }
        printLines.add(printUtil.alternatingLine())

        // Begin and end times are each passed through DateUtils.convertFormat with the slash and
        // dash patterns of the same date-time fields.
        printLines.add("时间范围："
            + DateUtils.convertFormat(statistics.printData.header.beginDateTime, "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss")
            + "至"
            + DateUtils.convertFormat(statistics.printData.header.endDateTime, "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss")
            + printer.lineBreak
        )
        printLines.add("打印时间：" + DateUtils.getNowDateTime() + printer.lineBreak)

        // The printer line shows the logged-in cashier as name(jobNumber), or only the label when
        // there is no cashier data or no logged-in cashier.
        RamStatic.cashierData?.run {
            if (loginCashier != null){
                printLines.add("打印人：" + loginCashier.name + "(" + loginCashier.jobNumber + ")" + printer.lineBreak)
            } else {
                printLines.add("打印人：" + printer.lineBreak)
            }
        } ?: run {
            printLines.add("打印人：" + printer.lineBreak)
        }

        printLines.add(printUtil.alternatingLine())

        return printLines
    }

}
