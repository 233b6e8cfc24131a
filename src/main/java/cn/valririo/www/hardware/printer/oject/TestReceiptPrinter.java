/*
 * Produces a fixed one-line test print: it sets the printer and layout like the other jobs, then
 * returns the single line ABD followed by a newline.
 */
package cn.valririo.www.hardware.printer.oject;

import printer.PrinterDevice;
import printer.TextLayout;

import java.util.ArrayList;

public class TestReceiptPrinter extends BasePrintJob {
    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(printer);
        ArrayList<String> out = new ArrayList<>();

        out.add("ABD\n");
        return out;
    }
}
