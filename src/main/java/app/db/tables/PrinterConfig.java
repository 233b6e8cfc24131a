package app.db.tables;

import android.content.ContentValues;
import android.hardware.usb.UsbDevice;

import cn.valririo.www.mo.SdkUsbInfo;

import java.util.List;

/**
 * Singleton DAO for the USB printers set up on this till (their kind and print settings), one row
 * per device (vendor and product id).
 */
public class PrinterConfig extends BaseTable {
    private static PrinterConfig mInstance;

    private PrinterConfig() {
        tbName = "usbinfo";
    }

    public static synchronized PrinterConfig getInstance() {
        if (mInstance == null) {
            mInstance = new PrinterConfig();
        }

        return mInstance;
    }

    public static PrinterConfig instance() {
        return getInstance();
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS usbinfo (id INTEGER PRIMARY KEY AUTOINCREMENT,vendorId INT,productId INT,"
                + "serialNumber TEXT,content TEXT);");
        return true;
    }

    public synchronized long insert(SdkUsbInfo usbInfo) {
        return database.insert(tbName, null, EntityRows.toValues(database, tbName, usbInfo));
    }

    /** Stores the device's settings in place of the ones stored for the same device. */
    public synchronized void saveUsbInfo(SdkUsbInfo usbInfo) {
        ContentValues values = EntityRows.toValues(database, tbName, usbInfo);
        database.delete(tbName, "vendorId=? AND productId=?", new String[]{values.getAsString("vendorId"), values.getAsString("productId")});
        database.insert(tbName, null, values);
    }

    public List<SdkUsbInfo> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SdkUsbInfo.class);
    }

    /** The settings stored for the device, or null. */
    public SdkUsbInfo findUsbInfo(UsbDevice device) {
        List<SdkUsbInfo> list = query("vendorId=? AND productId=?", new String[]{device.getVendorId() + "", device.getProductId() + ""});
        return list.isEmpty() ? null : list.get(0);
    }
}
