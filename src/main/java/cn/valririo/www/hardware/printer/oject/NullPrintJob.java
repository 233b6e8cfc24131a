/*
 * Print job that yields no printable lines: toPrintStrings returns null instead of a list.
 */
package cn.valririo.www.hardware.printer.oject;

import printer.PrinterDevice;

import java.util.List;

/**
 * 不输出任何打印内容的任务。
 */
public class NullPrintJob extends BasePrintJob {

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        return null;
    }
}
