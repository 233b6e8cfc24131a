package cn.valririo.www.util;

import android.hardware.usb.UsbDevice;

/**
 * USB devices.
 */
public class UsbUtil {

    /** The key a USB printer is kept under: vendor and product id, e.g. "1155_22304". */
    public static String getDeviceKey(UsbDevice device) {
        return device.getVendorId() + "_" + device.getProductId();
    }
}
