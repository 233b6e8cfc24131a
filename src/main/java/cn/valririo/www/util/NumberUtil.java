package cn.valririo.www.util;

import java.math.BigDecimal;

/**
 * Number text checks and parsing.
 */
public class NumberUtil {

    public static BigDecimal parseDecimal(String text) {
        return DecimalUtil.parse(text);
    }

    /** True for a non-empty run of digits. */
    public static boolean isNumeric(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
