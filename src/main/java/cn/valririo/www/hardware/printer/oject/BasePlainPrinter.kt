/*
 * Builds a print job made of one stored text string. toPrintStrings first records the device and a
 * TextLayout for it, then returns a new list holding that text.
 */
package cn.valririo.www.hardware.printer.oject

import printer.PrinterDevice
import printer.TextLayout

open class BasePlainPrinter : BasePrintTemplate() {

    protected var printNumber: Int = 1

    private lateinit var text: String

    override fun toPrintStrings(printer: PrinterDevice): MutableList<String> {
        this.printer = printer
        this.printUtil = TextLayout(printer)
        val list = mutableListOf<String>()
        list.addAll(singleLineList(printer))
        return list
    }

    private fun singleLineList(tl: PrinterDevice): ArrayList<String> {
        val list = ArrayList<String>()
        list.addAll(listOf(text))
        return list
    }


    companion object {
        private var globalCount = 0
        private var instanceSeq = 1
        /**
         * Read-only view of globalCount, which lives in the companion and so is shared by all
         * instances.
         */
        val count: Int
            get() = globalCount
    }
}
