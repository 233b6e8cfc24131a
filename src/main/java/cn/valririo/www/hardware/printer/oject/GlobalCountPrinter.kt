package cn.valririo.www.hardware.printer.oject

import app.operatelog.OperateLogCounter
import printer.PrinterDevice

/**
 * Plain printer whose copy count comes from OperateLogCounter.count(). Before printing it copies
 * the shared companion count into printNumber.
 */
class GlobalCountPrinter : BasePlainPrinter(){

    override fun getPrintTimes(): Int {
        return OperateLogCounter.count()
    }

    override fun toPrintStrings(printer: PrinterDevice): MutableList<String> {
        printNumber = count
        return super.toPrintStrings(printer)
    }
}
