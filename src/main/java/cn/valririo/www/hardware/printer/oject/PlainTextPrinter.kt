/*
 * Prints a caller-supplied string as a single entry. text must be assigned before toPrintStrings,
 * which also stores the device and a TextLayout.
 */
package cn.valririo.www.hardware.printer.oject

import printer.PrinterDevice
import printer.TextLayout

class PlainTextPrinter : BasePrintTemplate() {

    lateinit var text: String

    override fun toPrintStrings(printer: PrinterDevice): MutableList<String> {
        this.printer = printer
        this.printUtil = TextLayout(printer)
        val list = mutableListOf<String>()
        list.add(text)
        return list
    }

}
