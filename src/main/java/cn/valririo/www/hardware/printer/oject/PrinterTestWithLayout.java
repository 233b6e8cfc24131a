/*
 * Prints a test page with the localized printer_test title three times plus the word finish, with
 * no line ends appended. It sets line spacing to 40 and paper feed to 60 in place of the
 * PrintJobConfig defaults.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import printer.PrinterDevice;

import java.util.ArrayList;
import java.util.List;

public class PrinterTestWithLayout extends PrintJobConfig {

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;

        List<String> printStrings = new ArrayList<>();
        String title = getResourceString(R.string.printer_test);
        printStrings.add(title);
        printStrings.add(title);
        printStrings.add(title);
        printStrings.add("finish");
        return printStrings;
    }

    @Override
    public int getLineSpacing() {
        return 40;
    }

    @Override
    public int getPaperFeed() {
        return 60;
    }

}
