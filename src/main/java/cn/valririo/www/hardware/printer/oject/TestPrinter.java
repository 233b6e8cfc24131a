/*
 * Produces a printer test page whose label settings come from the app's resource defaults instead
 * of ConfigLoader. toPrintStrings returns the localized test text three times followed by
 * "finish".
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import app.config.AppConfig;
import printer.PrinterDevice;

import java.util.ArrayList;
import java.util.List;

public class TestPrinter extends PrintJobConfig {

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;

        List<String> list = new ArrayList<>();
        // Only printer is stored here; printUtil is not set.
        String text = getResourceString(R.string.printer_test);
        list.add(text);
        list.add(text);

        list.add(text);
        list.add("finish");
        return list;
    }

    @Override
    public boolean isExtraLineEnabled() {
        return AppConfig.context.getResources().getBoolean(R.bool.default_label_bline);
    }

    @Override
    public int getLeftMargin() {
        return AppConfig.context.getResources().getInteger(R.integer.default_label_gap);
    }

    @Override
    public int getLineSpacing() {
        // Line spacing returns the default label height resource, and paper feed below returns the
        // default label width resource.
        return AppConfig.context.getResources().getInteger(R.integer.default_label_height);
    }

    @Override
    public int getPaperFeed() {
        return AppConfig.context.getResources().getInteger(R.integer.default_label_width);
    }

}
