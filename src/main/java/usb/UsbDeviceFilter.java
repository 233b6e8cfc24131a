/*
 * Returns true only for a non-null UsbDevice whose vendor id and product id both equal the two
 * fixed values in isTargetDevice.
 */
package usb;

import android.hardware.usb.UsbDevice;

/**
 * 判断 USB 设备是否为指定 vendorId/productId 的设备。
 */
public class UsbDeviceFilter {
    public static boolean isTargetDevice(UsbDevice device) {
        return device != null
                && device.getVendorId() == 9124
                && device.getProductId() == 524;
    }
}
