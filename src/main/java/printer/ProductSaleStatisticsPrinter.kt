/*
 * Builds the text lines of a product sales statistics report from a ProductSaleStatisticsDTO for
 * one printer. toPrintStrings stores the printer and a TextLayout, then joins the header, sales
 * table and summary lines in that order. Every table row goes through formatProductRow or
 * formatCategoryRow. Each first cuts the row down to the columns listed in printSet.fields, then
 * picks column widths from the remaining column count and the printer's line width, then pads with
 * spaces. The width fields are shared and rewritten before each row, and the builders read printer
 * and printUtil, so they only work after toPrintStrings has assigned both.
 */
package printer

import app.config.RamStatic
import cn.valririo.www.hardware.printer.oject.BasePrintJob
import cn.valririo.www.mo.ProductSaleStatisticsDTO
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.DateUtils
import cn.valririo.www.util.StringUtil

/**
 * 菜品销售统计打印对象
 */
class ProductSaleStatisticsPrinter(
    private val statisticsDto: ProductSaleStatisticsDTO
) : BasePrintJob() {

    /**
     * Layout widths shared by both row formatters. width1 holds column 0 left-aligned and column 1
     * right-aligned so that it ends at width1. Each later widthK is the field in which column K is
     * right-aligned. A setter rewrites them right before each row is laid out, so no row inherits
     * another row's widths.
     */
    private var width1: Int = 0
    private var width2: Int = 0
    private var width3: Int = 0
    private var width4: Int = 0
    private var width5: Int = 0
    private var width6: Int = 0
    private var width7: Int = 0
    private var width8: Int = 0

    // Column widths for category rows; narrower on printers with 32 characters per line
    private fun setColumnWidths(size: Int) {
        // Resetting first means a size with no branch below (1, or more than 7) leaves width1
        // through width6 at zero. width7 and width8 are not touched here, but formatCategoryRow
        // never reads them.
        width1 = 0
        width2 = 0
        width3 = 0
        width4 = 0
        width5 = 0
        width6 = 0

        // size is the column count after field selection, including the name. Apart from size 2,
        // each branch fills exactly 48 characters, or 32 on 32-character printers. For example,
        // size 7 gives 18+5×6=48, or 12+5×4=32.
        when (size) {
            2 -> {
                width1 = 28
                // Any charsPerLine value other than 32 keeps the wider set.
                if (printer.charsPerLine() == 32) {
                    width1 = 20
                }
            }
            3 -> {
                width1 = 28
                width2 = 20
                if (printer.charsPerLine() == 32) {
                    width1 = 20
                    width2 = 12
                }
            }
            4 -> {
                width1 = 22
                width2 = 13
                width3 = 13
                if (printer.charsPerLine() == 32) {
                    width1 = 16
                    width2 = 8
                    width3 = 8
                }
            }
            5 -> {
                width1 = 21
                width2 = 9
                width3 = 9
                width4 = 9
                if (printer.charsPerLine() == 32) {
                    width1 = 14
                    width2 = 6
                    width3 = 6
                    width4 = 6
                }
            }
            6 -> {
                width1 = 20
                width2 = 7
                width3 = 7
                width4 = 7
                width5 = 7
                if (printer.charsPerLine() == 32) {
                    width1 = 12
                    width2 = 5
                    width3 = 5
                    width4 = 5
                    width5 = 5
                }
            }
            7 -> {
                width1 = 18
                width2 = 6
                width3 = 6
                width4 = 6
                width5 = 6
                width6 = 6
                if (printer.charsPerLine() == 32) {
                    width1 = 12
                    width2 = 4
                    width3 = 4
                    width4 = 4
                    width5 = 4
                    width6 = 4
                }
            }
        }
    }

    // Keeps only the columns enabled in the print settings, in their configured order
    private fun selectCategoryPrintFields(info: ArrayList<String>) {
        // Values are picked by fixed position, so info must hold at least 7 entries or indexing
        // throws IndexOutOfBoundsException. Keys must match the settings strings exactly,
        // including the capital T in TotalProductNumPercent.
        val titleAndValue: MutableMap<String, String> = HashMap()
        titleAndValue["totalProductNum"] = info[1]
        titleAndValue["TotalProductNumPercent"] = info[2]
        titleAndValue["totalOriginalPrice"] = info[3]
        titleAndValue["totalAmount"] = info[4]
        titleAndValue["amountPercent"] = info[5]
        titleAndValue["tasteTotalAmount"] = info[6]
        val newInfo = ArrayList<String>()
        // Output order follows printSet.fields, not info. Keys not in the map are skipped, and a
        // key listed twice adds its value twice. Example: fields ["totalAmount","totalProductNum"]
        // with info [name,10,5%,100,90,30%,2] gives [name,90,10].
        statisticsDto.printSet.fields.forEach {
            if (titleAndValue.containsKey(it)) {
                newInfo.add(titleAndValue.getValue(it))
            }
        }
        // The first entry is always kept in front whatever the settings say, so the result has 1
        // plus the number of matched keys entries.
        newInfo.add(0, info[0])
        // The caller's list is rewritten in place, and the formatters read strings.size only after
        // this call.
        info.clear()
        info.addAll(newInfo)
    }

    // Column widths for product rows; narrower on printers with 32 characters per line
    private fun setExtendedColumnWidths(size: Int) {
        width1 = 0
        width2 = 0
        width3 = 0
        width4 = 0
        width5 = 0
        width6 = 0
        width7 = 0
        width8 = 0
        // Product rows can reach size 9: the name plus eight keys. Apart from size 2, each branch
        // again sums to 48 or 32. For example, size 9 gives 9+9+6×5=48, or 7+7+6×3=32.
        when (size) {
            2 -> {
                width1 = 28
                if (printer.charsPerLine() == 32) {
                    width1 = 20
                }
            }
            3 -> {
                width1 = 24
                width2 = 24
                if (printer.charsPerLine() == 32) {
                    width1 = 16
                    width2 = 16
                }
            }
            4 -> {
                width1 = 17
                width2 = 17
                width3 = 14
                if (printer.charsPerLine() == 32) {
                    width1 = 13
                    width2 = 13
                    width3 = 6
                }
            }
            5 -> {
                width1 = 15
                width2 = 15
                width3 = 9
                width4 = 9
                if (printer.charsPerLine() == 32) {
                    width1 = 10
                    width2 = 10
                    width3 = 6
                    width4 = 6
                }
            }
            6 -> {
                width1 = 15
                width2 = 15
                width3 = 6
                width4 = 6
                width5 = 6
                if (printer.charsPerLine() == 32) {
                    width1 = 10
                    width2 = 10
                    width3 = 4
                    width4 = 4
                    width5 = 4
                }
            }
            7 -> {
                width1 = 14
                width2 = 14
                width3 = 5
                width4 = 5
                width5 = 5
                width6 = 5
                if (printer.charsPerLine() == 32) {
                    width1 = 10
                    width2 = 10
                    width3 = 3
                    width4 = 3
                    width5 = 3
                    width6 = 3
                }
            }
            // For size 8: 11+11+6+4×5=48, or 8+8+4+4×3=32.
            8 -> {
                width1 = 11
                width2 = 11
                width3 = 6
                width4 = 5
                width5 = 5
                width6 = 5
                width7 = 5
                if (printer.charsPerLine() == 32) {
                    width1 = 8
                    width2 = 8
                    width3 = 4
                    width4 = 3
                    width5 = 3
                    width6 = 3
                    width7 = 3
                }
            }
            9 -> {
                width1 = 9
                width2 = 9
                width3 = 5
                width4 = 5
                width5 = 5
                width6 = 5
                width7 = 5
                width8 = 5
                if (printer.charsPerLine() == 32) {
                    width1 = 7
                    width2 = 7
                    width3 = 3
                    width4 = 3
                    width5 = 3
                    width6 = 3
                    width7 = 3
                    width8 = 3
                }
            }
        }
    }

    // Keeps only the columns enabled in the print settings, in their configured order
    private fun selectProductPrintFields(info: ArrayList<String>) {
        // Same selection as for category rows, but info needs at least 9 entries, because
        // positions 1 through 8 are read.
        val titleAndValue: MutableMap<String, String> = HashMap()
        titleAndValue["barcode"] = info[1]
        titleAndValue["productAttribute6"] = info[2]
        titleAndValue["totalProductNum"] = info[3]
        titleAndValue["TotalProductNumPercent"] = info[4]
        titleAndValue["totalOriginalPrice"] = info[5]
        titleAndValue["totalAmount"] = info[6]
        titleAndValue["amountPercent"] = info[7]
        titleAndValue["tasteTotalAmount"] = info[8]
        val newInfo = ArrayList<String>()
        statisticsDto.printSet.fields.forEach {
            if (titleAndValue.containsKey(it)) {
                newInfo.add(titleAndValue.getValue(it))
            }
        }
        newInfo.add(0, info[0])
        info.clear()
        info.addAll(newInfo)
    }

    /**
     * Lays out one category row of up to 7 cells as a single line string ending in the printer's
     * line separator.
     */
    private fun formatCategoryRow(strings: ArrayList<String>): String {
        val sp = StringBuilder(printUtil.lineWidth * 2)
        // Selection runs before size is read, so the widths match only the enabled columns. Title
        // rows pass through the same filter, which keeps each title above its values.
        selectCategoryPrintFields(strings)
        val size: Int = strings.size
        // Selection always keeps the first entry, so size is at least 1. If no settings key
        // matches, the row prints only its first cell.
        if (CollectionUtil.isEmpty(strings)) {
            return ""
        } else if (strings.size == 1) {
            return strings[0] + printer.lineSeparator
        } else {
            setColumnWidths(size)
            // Spaces between column 0 and column 1 so that column 1 ends at width1. Example:
            // width1 18, name width 8, value width 2 gives 8 spaces.
            var interval1: Int =
                width1 - StringUtil.getWidth(strings[0], printer) - StringUtil.getWidth(
                    strings[1],
                    printer
                )
            var interval2: Int = 0
            // Intervals for columns past size stay 0 and their cells are never read.
            if (size > 2) {
                // Right-aligns column 2 in width2. If the value is wider than its field, the
                // result is negative and the `0 until` loop adds nothing, so later columns shift
                // right.
                interval2 = width2 - StringUtil.getWidth(strings[2], printer)
            }
            var interval3: Int = 0
            if (size > 3) {
                interval3 = width3 - StringUtil.getWidth(strings[3], printer)
            }
            var interval4: Int = 0
            if (size > 4) {
                interval4 = width4 - StringUtil.getWidth(strings[4], printer)
            }
            var interval5: Int = 0
            if (size > 5) {
                interval5 = width5 - StringUtil.getWidth(strings[5], printer)
            }
            var interval6: Int = 0
            if (size > 6) {
                interval6 = width6 - StringUtil.getWidth(strings[6], printer)
            }

            sp.append(strings[0])
            // First column too wide: continue the row on a new line
            if (interval1 <= 0) {
                sp.append(printer.lineSeparator)
                interval1 = width1 - StringUtil.getWidth(strings[1], printer)
            }

            for (k in 0 until interval1) {
                sp.append(" ")
            }
            sp.append(strings[1])
            // Each padding loop sits before the value it aligns, so the last value ends the line
            // with no trailing spaces.
            for (k in 0 until interval2) {
                sp.append(" ")
            }
            if (size > 2) {
                sp.append(strings[2])
                for (k in 0 until interval3) {
                    sp.append(" ")
                }
            }
            if (size > 3) {
                sp.append(strings[3])
                for (k in 0 until interval4) {
                    sp.append(" ")
                }
            }
            if (size > 4) {
                sp.append(strings[4])
                for (k in 0 until interval5) {
                    sp.append(" ")
                }
            }
            if (size > 5) {
                sp.append(strings[5])
                for (k in 0 until interval6) {
                    sp.append(" ")
                }
            }
            if (size > 6) {
                sp.append(strings[6])
            }
            sp.append(printer.lineSeparator)
            return sp.toString()
        }
    }

    /**
     * Chooses the table layout. Real data is printed only when both the category list and the
     * product list are non-empty.
     */
    private fun buildSalesLines(): Collection<String> {
        val list = ArrayList<String>()
        if (CollectionUtil.isNotEmpty(
                statisticsDto.printData.categoryList
            ) && CollectionUtil.isNotEmpty(statisticsDto.printData.productList)
        ) {
            // isGroupGategory selects category blocks with their products beneath, instead of
            // separate product and category tables.
            if (statisticsDto.printSet.isGroupGategory) {
                list.addAll(buildCategorizedLines())
            } else {
                list.addAll(buildPlainProductLines())
            }
        } else {
            // If either list is empty, only the column titles and a separator line are printed.
            list.add(
                formatProductRow(
                    arrayListOf(
                        "名称", "条码", "规格",
                        "总销量", "销量占比",
                        "总应收", "总实收", "实收占比", "口味金额"
                    )
                )
            )
            list.add(printUtil.alternatingLine())
        }
        return list
    }

    private fun buildCategorizedLines(): Collection<String> {
        val list = ArrayList<String>()

        // The title row goes through the same formatter as the data rows, so disabled columns
        // vanish from titles and values alike.
        list.add(
            formatProductRow(
                arrayListOf(
                    "名称", "条码", "规格",
                    "总销量", "销量占比",
                    "总应收", "总实收", "实收占比", "口味金额"
                )
            )
        )
        for (category in statisticsDto.printData.categoryList) {
            val strings = arrayOf("", "", "", "", "", "", "", "", "")
            // The category row uses the product layout. Barcode and spec cells are left empty so
            // its totals line up under the product figures, and the "*" prefix sets it apart.
            strings[0] = "*" + category.categoryName
            strings[1] = ""
            strings[2] = ""
            strings[3] = category.totalProductNum
            strings[4] = category.totalProductNumPercent
            strings[5] = category.totalOriginalPrice
            strings[6] = category.totalAmount
            strings[7] = category.amountPercent
            strings[8] = category.tasteTotalAmount
            list.add(formatProductRow(arrayListOf(*strings)))

            // Scans the whole productList for each category, so products appear in productList
            // order. A product whose category name matches no category is never printed. One that
            // matches several equal-named categories is printed under each of them.
            for (product in statisticsDto.printData.productList) {
                if (category.categoryName == (product.categoryName)) {
                    val rowValues = arrayOf("", "", "", "", "", "", "", "", "")
                    rowValues[0] = product.name
                    rowValues[1] = product.barcode
                    rowValues[2] = product.productAttribute6
                    rowValues[3] = product.totalProductNum
                    rowValues[4] = product.totalProductNumPercent
                    rowValues[5] = product.totalOriginalPrice
                    rowValues[6] = product.totalAmount
                    rowValues[7] = product.amountPercent
                    rowValues[8] = product.tasteTotalAmount
                    list.add(formatProductRow(arrayListOf(*rowValues)))
                }
            }
        }

        list.add(printUtil.alternatingLine())

        return list
    }

    /**
     * Product table first, then a separator, then a separate category table with its own titles,
     * then a final separator.
     */
    private fun buildPlainProductLines(): Collection<String> {
        val list = ArrayList<String>()

        list.add(
            formatProductRow(
                arrayListOf(
                    "名称", "条码", "规格",
                    "总销量", "销量占比",
                    "总应收", "总实收", "实收占比", "口味金额"
                )
            )
        )
        for (product in statisticsDto.printData.productList) {
            val rowValues = arrayOf("", "", "", "", "", "", "", "", "")
            rowValues[0] = product.name
            rowValues[1] = product.barcode
            rowValues[2] = product.productAttribute6
            rowValues[3] = product.totalProductNum
            rowValues[4] = product.totalProductNumPercent
            rowValues[5] = product.totalOriginalPrice
            rowValues[6] = product.totalAmount
            rowValues[7] = product.amountPercent
            rowValues[8] = product.tasteTotalAmount
            list.add(formatProductRow(arrayListOf(*rowValues)))
        }

        list.add(printUtil.alternatingLine())


        list.add(
            formatCategoryRow(
                arrayListOf(
                    "分类名称",
                    "总销量",
                    "销量占比",
                    "总应收",
                    "总实收",
                    "实收占比",
                    "口味金额"
                )
            )
        )

        for (category in statisticsDto.printData.categoryList) {
            // Seven cells, matching the seven positions read by selectCategoryPrintFields.
            val rowValues = arrayOf("", "", "", "", "", "", "")
            rowValues[0] = category.categoryName
            rowValues[1] = category.totalProductNum
            rowValues[2] = category.totalProductNumPercent
            rowValues[3] = category.totalOriginalPrice
            rowValues[4] = category.totalAmount
            rowValues[5] = category.amountPercent
            rowValues[6] = category.tasteTotalAmount
            list.add(formatCategoryRow(arrayListOf(*rowValues)))
        }

        list.add(printUtil.alternatingLine())

        return list
    }

    private fun buildHeaderLines(): Collection<String> {
        val headerLines: MutableList<String> = ArrayList<String>()
        // centerBoxed yields several lines, so they are added as a collection.
        headerLines.addAll(printUtil.centerBoxed("菜品销售统计报表"))
        val sdkUser =
            RamStatic.user
        // With no logged-in user the store label is still printed, but with an empty value.
        if (sdkUser != null) {
            headerLines.add("门店：" + sdkUser.company + printer.lineSeparator)
        } else {
            headerLines.add("门店：" + printer.lineSeparator)
        }

        // Reformats the stored begin time between the two patterns using DateUtils.convert.
        val startTime = DateUtils.convert(
            statisticsDto.printData.header.beginDateTime, "yyyy/MM/dd HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss"
        )
        val endTime = DateUtils.convert(
            statisticsDto.printData.header.endDateTime, "yyyy/MM/dd HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss"
        )
        headerLines.add("统计开始时间：" + startTime + printer.lineSeparator)
        headerLines.add("统计结束时间：" + endTime + printer.lineSeparator)
        headerLines.add("打印时间：" + DateUtils.now() + printer.lineSeparator)
        val cashierData =
            RamStatic.cashierData
        // The safe call sends both a null cashierData and a null loginCashier to the blank
        // employee line.
        val user = cashierData?.loginCashier
        if (user != null) {
            headerLines.add("打印员工：" + user.name + "(" + user.jobNumber + ")" + printer.lineSeparator)
        } else {
            headerLines.add("打印员工：" + printer.lineSeparator)
        }
        headerLines.add("排序方式：" + statisticsDto.printData.header.sortName + printer.lineSeparator)
        headerLines.add(printUtil.alternatingLine())
        return headerLines
    }

    /**
     * Lays out one product row of up to 9 cells, using the same padding steps as formatCategoryRow
     * but with the extended widths.
     */
    private fun formatProductRow(strings: ArrayList<String>): String {
        val sp = StringBuilder(printUtil.lineWidth * 2)
        // The row is filtered before measuring, so size ranges from 1 to 9 unless the settings
        // list a key twice.
        selectProductPrintFields(strings)
        val size: Int = strings.size
        if (CollectionUtil.isEmpty(strings)) {
            return ""
        } else if (strings.size == 1) {
            return strings[0] + printer.lineSeparator
        } else {
            setExtendedColumnWidths(size)
            // Column 1 is right-aligned to end at width1 on the same line as the name. Example for
            // 9 columns on a 32-character printer: width1 7, name width 4, barcode width 2 gives 1
            // space.
            var interval1: Int =
                width1 - StringUtil.getWidth(strings[0], printer) - StringUtil.getWidth(
                    strings[1],
                    printer
                )
            var interval2: Int = 0
            if (size > 2) {
                interval2 = width2 - StringUtil.getWidth(strings[2], printer)
            }
            var interval3: Int = 0
            if (size > 3) {
                interval3 = width3 - StringUtil.getWidth(strings[3], printer)
            }
            var interval4: Int = 0
            if (size > 4) {
                interval4 = width4 - StringUtil.getWidth(strings[4], printer)
            }
            var interval5: Int = 0
            if (size > 5) {
                interval5 = width5 - StringUtil.getWidth(strings[5], printer)
            }
            var interval6: Int = 0
            if (size > 6) {
                interval6 = width6 - StringUtil.getWidth(strings[6], printer)
            }
            var interval7: Int = 0
            if (size > 7) {
                // width7 and width8 are non-zero only for sizes 8 and 9, so these columns are
                // padded only in those layouts.
                interval7 = width7 - StringUtil.getWidth(strings[7], printer)
            }
            var interval8: Int = 0
            if (size > 8) {
                interval8 = width8 - StringUtil.getWidth(strings[8], printer)
            }


            sp.append(strings[0])
            // First column too wide: continue the row on a new line
            if (interval1 <= 0) {
                sp.append(printer.lineSeparator)
                interval1 = width1 - StringUtil.getWidth(strings[1], printer)
            }

            for (k in 0 until interval1) {
                sp.append(" ")
            }
            sp.append(strings[1])
            for (k in 0 until interval2) {
                sp.append(" ")
            }
            if (size > 2) {
                sp.append(strings[2])
                for (k in 0 until interval3) {
                    sp.append(" ")
                }
            }
            if (size > 3) {
                sp.append(strings[3])
                for (k in 0 until interval4) {
                    sp.append(" ")
                }
            }
            if (size > 4) {
                sp.append(strings[4])
                for (k in 0 until interval5) {
                    sp.append(" ")
                }
            }
            if (size > 5) {
                sp.append(strings[5])
                for (k in 0 until interval6) {
                    sp.append(" ")
                }
            }
            if (size > 6) {
                sp.append(strings[6])
                for (k in 0 until interval7) {
                    sp.append(" ")
                }
            }
            if (size > 7) {
                sp.append(strings[7])
                for (k in 0 until interval8) {
                    sp.append(" ")
                }
            }
            // The last cell gets no padding after it, and the line ends right after it.
            if (size > 8) {
                sp.append(strings[8])
            }
            sp.append(printer.lineSeparator)
            return sp.toString()
        }
    }


    /**
     * Five labelled totals from the summary, one per line, each ending in the printer's line
     * separator.
     */
    private fun buildSummaryLines(): Collection<String> {
        val summaryLines = ArrayList<String>()
        summaryLines.add("菜品总销量：" + statisticsDto.printData.summary.totalProductNum + printer.lineSeparator)
        summaryLines.add(
            "菜品总应收：" + statisticsDto.printData.summary.totalOriginalPrice
                    + printer.lineSeparator
        )
        // The paid total is printed with the taste amount in parentheses, both taken directly from
        // the summary.
        summaryLines.add(
            "菜品总实收：" + statisticsDto.printData.summary.totalAmount
                    + "(含口味：" + statisticsDto.printData.summary.tasteTotalAmount + ")"
                    + printer.lineSeparator
        )
        summaryLines.add("菜品总优惠折扣：" + statisticsDto.printData.summary.discountAmount + printer.lineSeparator)
        summaryLines.add("菜品总抹零：" + statisticsDto.printData.summary.rounding + printer.lineSeparator)
        return summaryLines
    }

    /**
     * Entry point for the print job: returns every report line for the given printer.
     */
    override fun toPrintStrings(printer: PrinterDevice): List<String> {
        // Both must be assigned before any builder runs, because the builders read
        // printer.charsPerLine, lineSeparator and printUtil.lineWidth.
        this.printer = printer
        this.printUtil = TextLayout(printer)
        val allLines = ArrayList<String>()
        // The header, then the sales table, then the summary, in that order.
        allLines.addAll(buildHeaderLines())
        allLines.addAll(buildSalesLines())
        allLines.addAll(buildSummaryLines())
        return allLines
    }
}
