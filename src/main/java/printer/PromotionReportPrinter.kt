/*
 * Builds the text lines of a group sales statistics report in three parts: a boxed title with
 * store, time range, print time and staff; a five-column table with one row per group; and four
 * summary totals. toPrintStrings must run first, because it sets printer and printUtil, which
 * every builder reads for widths and line endings.
 */
package printer

import app.config.RamStatic
import cn.valririo.www.hardware.printer.oject.BasePrintJob
import cn.valririo.www.mo.CashierData
import cn.valririo.www.mo.PromotionGroupStatisticsReportDTO
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.DateUtils
import cn.valririo.www.util.StringUtil

/**
 * 套餐销售统计报表打印器
 */
class PromotionReportPrinter(
    private val promotionReport: PromotionGroupStatisticsReportDTO
) : BasePrintJob() {

    /**
     * 构建套餐信息部分
     */
    private fun buildGroupSection(): Collection<String> {
        // The column-title row always comes first; when groupList holds no entries, only that row
        // and the separator line are produced.
        val lines = ArrayList<String>()

        lines.add(
            formatRow(
                arrayListOf(
                    "套餐名称",
                    "总销量",
                    "总应收",
                    "总实收",
                    "总折扣",
                )
            )
        )

        if (CollectionUtil.isNotEmpty(promotionReport.groupList)) {
            promotionReport.groupList.forEach {
                lines.add(
                    formatRow(
                        arrayListOf(
                            it.name,
                            it.totalProductNum,
                            it.totalOriginalPrice,
                            it.totalAmount,
                            it.totalDiscountPrice
                        )
                    )
                )
            }
        }

        lines.add(printUtil.alternatingLine())

        return lines
    }

    /**
     * 格式化文本,用于对齐
     */
    private fun formatRow(strings: ArrayList<String>): String {
        // Each row is padded into a first field of width w1, which holds the name and the first
        // value, and three fields of width w2 to w4. The spaces go before each value, so every
        // number ends at its field's right edge.
        val builder = StringBuilder(printUtil.lineWidth * 2)

        val w1: Int
        val w2: Int
        val w3: Int
        val w4: Int

        // The widths add up to the line length: 17+5+5+5 = 32 characters, or 24+8+8+8 = 48 on
        // wider printers.
        if (printer.charsPerLine() == 32) {
            w2 = 5
            w3 = 5
            w4 = 5
            w1 = 17
        } else {
            w2 = 8
            w3 = 8
            w4 = 8
            w1 = 24
        }

        // gap1 is the room left after both the name and the first value. For example, with w1 17,
        // a name of display width 8 and the value "12" of width 2, gap1 is 7 and the value ends at
        // column 17.
        var gap1 =
            w1 - StringUtil.displayWidth(strings[0], printer) - StringUtil.displayWidth(
                strings[1],
                printer
            )
        // A value wider than its field gives a negative gap, and the padding loop then adds no
        // spaces, pushing the later columns right.
        val gap2 =
            w2 - StringUtil.displayWidth(strings[2], printer)
        val gap3 =
            w3 - StringUtil.displayWidth(strings[3], printer)
        val gap4 =
            w4 - StringUtil.displayWidth(strings[4], printer)

        builder.append(strings[0])
        // A gap of zero also wraps, so the name and the first value never touch. The name then
        // keeps its own line, and the first value is right-aligned within w1 on the next line.
        if (gap1 <= 0) {
            builder.append(printer.lineEnd)
            gap1 = w1 - StringUtil.displayWidth(strings[1], printer)
        }

        for (j in 0 until gap1) {
            builder.append(" ")
        }
        builder.append(strings[1])
        for (j in 0 until gap2) {
            builder.append(" ")
        }
        builder.append(strings[2])
        for (j in 0 until gap3) {
            builder.append(" ")
        }
        builder.append(strings[3])
        for (j in 0 until gap4) {
            builder.append(" ")
        }
        builder.append(strings[4])

        // Each row ends with the printer's own line ending, so a wrapped row yields two printed
        // lines inside one string.
        return builder.append(printer.lineEnd).toString()
    }

    /**
     * 构建统计信息部分
     */
    private fun buildSummarySection(): Collection<String> {
        val lines = java.util.ArrayList<String>()
        // Each total is printed as label plus raw value with no alignment, one per line.
        lines.add(
            "套餐总销量：" + promotionReport.summary.totalPromotionGroupNum +
                    printer.lineEnd
        )

        lines.add(
            "套餐总应收：" + promotionReport.summary.totalOriginalPrice +
                    printer.lineEnd
        )

        lines.add(
            "套餐总实收：" + promotionReport.summary.totalAmount +
                    printer.lineEnd
        )

        lines.add(
            "套餐总折扣：" + promotionReport.summary.discountAmount +
                    printer.lineEnd
        )

        return lines
    }

    /**
     * 构建头部信息部分
     */
    private fun buildHeaderSection(): Collection<String> {
        val lines = java.util.ArrayList<String>()
        lines.addAll(printUtil.centerBoxed("套餐销售统计报表"))

        val user = RamStatic.user
        if (user != null) {
            // The store label is still printed, with an empty value, when no user is held in
            // RamStatic.
            lines.add("门店：" + user.company + printer.lineEnd)
        } else {
            lines.add("门店：" + printer.lineEnd)
        }

        // Both times go through DateUtils.convertFormat with the same pair of patterns, so the
        // start and end times print in one format.
        val startTime = DateUtils.convertFormat(
            promotionReport.header.beginDateTime,
            "yyyy/MM/dd HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss"
        )

        val endTime = DateUtils.convertFormat(
            promotionReport.header.endDateTime,
            "yyyy/MM/dd HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss"
        )

        lines.add("统计开始时间：" + startTime + printer.lineEnd)
        lines.add("统计结束时间：" + endTime + printer.lineEnd)
        lines.add("打印时间：" + DateUtils.nowText() + printer.lineEnd)

        val cashierData: CashierData? = RamStatic.cashierData
        // The name and job number print only when both cashierData and its loginCashier are
        // present; otherwise the label prints empty.
        if (cashierData != null && cashierData.loginCashier != null) {
            lines.add("打印员工：" + cashierData.loginCashier.name + "(" + cashierData.loginCashier.jobNumber + ")" + printer.lineEnd)
        } else {
            lines.add("打印员工：" + printer.lineEnd)
        }

        lines.add(printUtil.alternatingLine())

        return lines
    }

    /**
     * printer and printUtil are assigned before any builder runs, since each builder reads them.
     * The sections are then appended in header, group, summary order.
     */
    override fun toPrintStrings(printer: PrinterDevice): List<String> {
        this.printer = printer
        this.printUtil = TextLayout(printer)

        val lines = java.util.ArrayList<String>()

        // 头部信息部分
        lines.addAll(buildHeaderSection())

        // 套餐信息部分
        lines.addAll(buildGroupSection())

        // 统计部分
        lines.addAll(buildSummarySection())

        return lines
    }
}
