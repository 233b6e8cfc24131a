/*
 * Returns a stored ticket text, read from the file store's base directory by ticketCode, as the
 * one print line.
 */
package cn.valririo.www.hardware.printer.oject;

import app.logging.DebugLog;
import app.operatelog.FileStorage;
import printer.PrinterDevice;

import java.util.ArrayList;
import java.util.List;

public class IcbcTicketPrinter extends BasePrintJob {
    private String ticketCode;

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        List<String> result = new ArrayList<>(1);
        String dirPath = FileStorage.getBaseDir();
        if (dirPath != null) {
            // No separator is inserted between the directory and ticketCode; if either lookup
            // yields null, the list comes back empty.
            String ticketPath = dirPath + ticketCode;
            String ticketContent = FileStorage.loadTicket(ticketPath);
            DebugLog.error("dev", "icbc ticket==" + ticketContent);
            if (ticketContent != null) {
                result.add(ticketContent);
            }
        }
        return result;
    }
}
