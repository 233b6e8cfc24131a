package cn.valririo.www.util;

import java.math.BigDecimal;

/**
 * Numbers of the pending-order code.
 */
public class NumUtil {

    public static final BigDecimal BigDecimal_100 = DecimalUtil.HUNDRED;

    public static long generateUid() {
        return DecimalUtil.generateUid();
    }

    /** A source number (digits, possibly with a prefix) as a uid; a new uid when it holds no digits. */
    public static long parseSourceUid(String sourceNumber) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < sourceNumber.length(); i++) {
            char c = sourceNumber.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        if (digits.length() == 0 || digits.length() > 18) {
            return generateUid();
        }
        return Long.parseLong(digits.toString());
    }
}
