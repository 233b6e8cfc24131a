/*
 * Hands back already formatted lines, either its own list or the printer job's list. It marks the
 * job as advanced mode when any line carries a -font<, -align< or #table{ tag.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.SdkPrinterJob;
import cn.valririo.www.util.CollectionUtil;
import printer.PrinterDevice;

import java.util.List;

public class JobPrintLines extends BasePrintJob {
    private List<String> lines;

    private SdkPrinterJob printerJob;

    public JobPrintLines() {
    }

    /**
     * Sets the inherited isAdvancedMode on the first match and never clears it, so a flag set
     * earlier stays true.
     */
    private boolean detectAdvancedTag(String line) {
        if (line.contains("-font<") || line.contains("-align<") || line.contains("#table{")) {
            isAdvancedMode = true;
            return true;
        }
        return false;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        // A non-empty own list wins. printerJob is read only when lines is null or empty, and its
        // list is returned unchanged, even if it is null or empty.
        if (CollectionUtil.isNotEmpty(lines)) {
            for (String line : lines) {
                if (detectAdvancedTag(line)) break;
            }
            return lines;
        }

        List<String> job = printerJob.getJob();
        if (CollectionUtil.isNotEmpty(job)) {
            for (String line : job) {
                if (detectAdvancedTag(line)) break;
            }
        }

        return job;
    }

    public JobPrintLines(SdkPrinterJob printerJob) {
        this.printerJob = printerJob;
    }

}
