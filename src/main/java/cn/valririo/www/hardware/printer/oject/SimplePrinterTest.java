/*
 * Prints a plain text test page: the localized printer_test title three times, each ended with
 * printer.lineEnd, then one more line end. It overrides no layout settings.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import printer.PrinterDevice;
import java.util.ArrayList;
import java.util.List;

/**
 * 简单的纯文本打印测试
 *
 */

public class SimplePrinterTest extends BasePrintJob {

    public SimplePrinterTest() {
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;

        List<String> printStrings = new ArrayList<>();
        // The line end is joined to the title once, so all three entries are the same string.
        String title = getResourceString(R.string.printer_test) + printer.lineEnd;
        printStrings.add(title);
        printStrings.add(title);
        printStrings.add(title);
        printStrings.add(printer.lineEnd);

        return printStrings;
    }
}
