/*
 * Decides whether a paired Bluetooth device is a printer by trying three tests in turn and
 * returning true at the first match. The first test looks for a serial port service UUID, the
 * second checks the device class bits, and the third looks for "print" in the device name. A
 * device that reports no class is rejected before any test runs.
 */
package bluetooth;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import app.logging.DebugLog;

import java.util.Locale;

public class BluetoothPrinterChecker {
    public static boolean isPrinter(BluetoothDevice bluetoothDevice) {
        BluetoothClass bluetoothClass = bluetoothDevice.getBluetoothClass();

        // Because this returns first, a device with no class is rejected even if it has a matching
        // UUID or a name containing "print".
        if (bluetoothClass == null) {
            return false;
        }

        // Serial Port Profile UUID
        ParcelUuid[] uuids = bluetoothDevice.getUuids();
        if (uuids != null && uuids.length > 0) {
            for (ParcelUuid uuid : uuids) {
                DebugLog.printChunked("uuid = " + uuid);
                // The UUID text is lower-cased before the exact comparison, so the hex digits
                // match in either case.
                if (uuid.toString().toLowerCase().equals("00001101-0000-1000-8000-00805f9b34fb")) {
                    return true;
                }
            }
        }

        // Object transfer service + imaging major class + printer minor class
        int printerClass = bluetoothClass.hashCode() & 0x40680;

        DebugLog.printChunked("bluetoothDevice FULL COD: " + bluetoothClass.hashCode());

        // The test passes only when every bit set in 0x40680 is also set in the class value; other
        // bits are ignored.
        if (printerClass == 0x40680) {
            return true;
        }

        String deviceName = bluetoothDevice.getName();
        // The name check is a case-insensitive substring test, so "Label Printer 58" matches; a
        // null name skips it and the method returns false.
        if (deviceName != null && deviceName.toLowerCase(Locale.ROOT).contains("print")) {
            return true;
        }

        return false;
    }

}
