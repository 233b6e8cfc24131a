package util;

import java.util.regex.Pattern;

/**
 * Checks of text the user types in the printer settings.
 */
public class TextValidator {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /** A dotted IPv4 address such as "192.168.1.100". */
    public static boolean isIpAddress(String text) {
        return text != null && IPV4.matcher(text.trim()).matches();
    }

    public static boolean isValid(String ip) {
        return isIpAddress(ip);
    }
}
