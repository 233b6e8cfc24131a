/*
 * Prints a fixed string: toPrintStrings returns a one-item list holding the constructor's text and
 * ignores the printer argument.
 */
package cn.valririo.www.hardware.printer.oject;

import printer.PrinterDevice;

import java.util.ArrayList;
import java.util.List;

public class TextPrinter extends BasePrintJob {
    private String text;

    public TextPrinter(String text) {
        this.text = text;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        List<String> list = new ArrayList<>();
        list.add(text);
        return list;
    }
}
