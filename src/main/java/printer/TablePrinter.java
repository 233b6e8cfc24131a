/*
 * Network printer that reads its IP address from AppConfig.tablePrinterIp on every open, with a
 * fixed localized name.
 */
package printer;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import android.os.SystemClock;

import app.config.AppConfig;
import app.hang.AppLogHolder;
import util.TextValidator;

public class TablePrinter extends NetPrinter {
    private static final String tableName = AppConfig.context.getString(R.string.printer_name_table);

    public TablePrinter(int id) {
        super(id);
    }

    @Override
    public boolean open() {
        // Re-reading the config on each open picks up a changed address. Connecting is skipped for
        // an empty or invalid IP, yet the delay still runs and true is returned.
        printerIp = AppConfig.tablePrinterIp;
        AppLogHolder.logger.debug("DDDDD printerIpStr = " + printerIp);
        if (!printerIp.equals("") && TextValidator.isIpAddress(printerIp)) {
            connectTo(printerIp);
        }
        SystemClock.sleep(delayMillis);

        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj)) {
            TablePrinter printerBase = (TablePrinter) obj;
            // Equal only when the superclass agrees and both IP strings match; a null IP on the
            // other printer gives false.
            if (printerBase.printerIp != null) {
                return printerBase.printerIp.equals(printerIp);
            }
        }
        return false;
    }

    @Override
    public String getName() {
        return tableName;
    }
}
