package util;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's hardware address, sent with the sign-in device info.
 */
public class CloudFileApi {

    /** The MAC of the first interface that has one, as "AA:BB:CC:DD:EE:FF"; "" when none is readable. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b & 0xFF));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // no readable interface
        }
        return "";
    }
}
