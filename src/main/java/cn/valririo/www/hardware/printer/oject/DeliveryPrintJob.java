/*
 * Produces a delivery label as a list: a blank line, the delivery's show name, another blank line,
 * the delivery number wrapped in a "#QRC{...}" marker, and a final "finish" entry.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.sorting.StockFlowCheckDelivery;

import java.util.ArrayList;

import printer.TextLayout;
import printer.PrinterDevice;

public class DeliveryPrintJob extends ProductLabelTemplate {

    private StockFlowCheckDelivery delivery;

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(printer);

        ArrayList<String> strings = new ArrayList<>();
        strings.add(printer.newLine);
        strings.add(delivery.getShowName());
        strings.add(printer.newLine);
        strings.add("#QRC{" + delivery.getDeliveryNo() + "}");
        strings.add("finish");

        return strings;
    }
}
