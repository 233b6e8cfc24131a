/*
 * Supplies a print job whose toPrintStrings yields null instead of any lines.
 */
package cn.valririo.www.hardware.printer.oject;

import printer.PrinterDevice;

import java.util.List;

public class EmptyPrintJob extends PrintJobConfig {
    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        return null;
    }
}
