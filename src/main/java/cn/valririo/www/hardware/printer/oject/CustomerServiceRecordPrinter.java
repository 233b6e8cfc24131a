/*
 * Builds the text lines of a service record slip from serviceProject: a boxed, centered title, the
 * print time, the next visit time when set, the project title, the remark when set, and then a
 * heading and a content line for each item that has content. Each call rebinds the inherited
 * printer and creates a fresh TextLayout, so the layout follows the device passed in.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.ServiceProject;
import cn.valririo.www.vo.ServiceProjectItem;
import printer.PrinterDevice;
import printer.TextLayout;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceRecordPrinter extends BasePrintJob {

    private ServiceProject serviceProject;

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(this.printer);
        List<String> list = new ArrayList<>();
        // title
        list.addAll(printUtil.centerBoxed(getResourceString(R.string.customer_serve_record)));
        list.add(getResourceString(R.string.print_time) + ": " + DateUtil.getNowDateTime() + printer.lineSeparator);
        String nextconsumptiontime = serviceProject.getNextconsumptiontime();
        String remark = serviceProject.getRemark();

        // A null next visit time drops the whole line; an empty string still prints the label.
        if (nextconsumptiontime != null) {
            list.add(getResourceString(R.string.time_of_next_return_visit) + ": " + nextconsumptiontime + printer.lineSeparator);
        }

        String title = serviceProject.getTitle();
        // Unlike the remark label below, this label entry has no line separator after it.
        list.add(getResourceString(R.string.nursing_project) + ": ");
        list.add(title + printer.lineSeparator);
        if (remark != null) {
            list.add(getResourceString(R.string.remark) + ": " + printer.lineSeparator);
            list.add(remark + printer.lineSeparator);
        }
        List<ServiceProjectItem> items = serviceProject.getItems();
        if (CollectionUtil.isNotEmpty(items)) {
            for (ServiceProjectItem item : items) {
                // Items with null content are skipped together with their type name.
                if (item.getServiceContent() != null) {
                    list.add(item.getServiceProjectTypeName() + ":" + printer.lineSeparator);
                    list.add(item.getServiceContent() + printer.lineSeparator);
                }
            }
        }
        return list;
    }
}
