/*
 * Provides one shared print job whose only effect is to set needOpenDrawer; it produces no text
 * lines.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;

import printer.PrinterDevice;

public class CashDrawerPrinter extends BasePrintJob {
    private static final CashDrawerPrinter INSTANCE = new CashDrawerPrinter();

    public static final CashDrawerPrinter getInstance() {
        return INSTANCE;
    }

    private CashDrawerPrinter() {
        this.needOpenDrawer = true;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice print) {
        // Null is returned here, not an empty list.
        return null;
    }
}
