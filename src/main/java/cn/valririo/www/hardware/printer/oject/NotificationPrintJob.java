/*
 * Prints a synced notification: its title in big font, the message split into lines by
 * TextLayout.messageLines, a big-font signature label and the logged-in user's company, then four
 * blank lines. The printer and layout are kept in locals here, not in the base-class fields.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.garravan.valririo.sync.entity.SyncNotification;
import cn.valririo.www.vo.SdkUser;
import app.config.RamStatic;
import app.logging.DebugLog;
import printer.TextLayout;
import printer.PrinterDevice;
import java.util.ArrayList;
import java.util.List;

public class NotificationPrintJob extends BasePrintJob {

    private SyncNotification notification;

    public NotificationPrintJob(SyncNotification notification) {
        this.notification = notification;
        DebugLog.printChunked("StoreNotificationJob new");
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        TextLayout util = new TextLayout(printer);
        ArrayList<String> contents = util.messageLines(notification.getMessage());
        SdkUser sdkUser = RamStatic.user;
        // Requires a logged-in user in RamStatic.
        final String storeName = sdkUser.getCompany();
        // Capacity is the message lines plus the 3 big-font lines and 4 blank lines added below.
        ArrayList<String> strings = new ArrayList<>(contents.size() + 3 + 4);
        strings.add(printer.bigFontOn + notification.getTitle() + printer.bigFontOff + printer.newLine);
        strings.addAll(contents);
        strings.add(printer.bigFontOn + getResourceString(R.string.store_notification_sign) + printer.bigFontOff + printer.newLine);
        strings.add(printer.bigFontOn + storeName + printer.bigFontOff + printer.newLine);
        strings.add(printer.newLine);
        strings.add(printer.newLine);
        strings.add(printer.newLine);
        strings.add(printer.newLine);
        return strings;
    }
}
