package cn.valririo.www.util;

/**
 * The device id cloud folders are named by.
 */
public class DeviceIdUtil {

    public static String getDeviceId() {
        return ClickGuard.getDeviceId();
    }
}
