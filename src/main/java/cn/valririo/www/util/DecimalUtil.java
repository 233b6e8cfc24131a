package cn.valririo.www.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;

/**
 * Decimal helpers: display formats (money with two places, quantities and weights with up to
 * three), the decimal text kept in the database, parsing, and the uid generator.
 * Rounding is HALF_UP throughout.
 */
public class DecimalUtil {

    public static final BigDecimal DEFAULT_VALUE = BigDecimal.ZERO;
    public static final BigDecimal HUNDRED = new BigDecimal(100);
    /** A discount or rate of 100 percent, i.e. the full price. */
    public static final BigDecimal DEFAULT_DISCOUNT = HUNDRED;
    public static final BigDecimal defaultDiscount = HUNDRED;
    public static final BigDecimal FULL_RATE = HUNDRED;
    public static final BigDecimal FULL_DISCOUNT = HUNDRED;
    public static final BigDecimal DISCOUNT_BASE = HUNDRED;
    public static final BigDecimal DEFAULT_PRECISION = HUNDRED;
    /** Weight unit factors: the default unit, and the alternate one (jin, half a kilogram). */
    public static final BigDecimal UNIT_DEFAULT = BigDecimal.ONE;
    public static final BigDecimal UNIT_ALTERNATE = new BigDecimal("0.5");

    private static final int MONEY_SCALE = 2;
    private static final int QUANTITY_SCALE = 3;
    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random random = new Random();

    // ---- display formats ----

    /** Up to two decimal places, trailing zeros dropped: 10.000 gives "10", 2.5 "2.5". null gives null. */
    public static String format(BigDecimal value) {
        if (value == null) {
            return null;
        }
        return strip(value.setScale(MONEY_SCALE, RoundingMode.HALF_UP));
    }

    public static String dcm2String(BigDecimal value) {
        return format(value);
    }

    /** Like format, but null prints as "0". */
    public static String formatNumber(BigDecimal value) {
        return format(nullToZero(value));
    }

    public static String formatPoint(BigDecimal value) {
        return formatNumber(value);
    }

    /** Money with exactly two places: 10 gives "10.00", 1.005 "1.01". null prints as "0.00". */
    public static String formatAmount(BigDecimal value) {
        return nullToZero(value).setScale(MONEY_SCALE, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatMoney(BigDecimal value) {
        return formatAmount(value);
    }

    public static String formatPrice(BigDecimal value) {
        return formatAmount(value);
    }

    /** The price of one weight unit, rounded to two places. */
    public static BigDecimal formatWeightPrice(BigDecimal value) {
        return nullToZero(value).setScale(MONEY_SCALE, RoundingMode.HALF_UP);
    }

    /** Quantities: up to three places (grams of a kilogram), trailing zeros dropped. */
    public static String formatQuantity(BigDecimal value) {
        return strip(nullToZero(value).setScale(QUANTITY_SCALE, RoundingMode.HALF_UP));
    }

    public static String formatQty(BigDecimal value) {
        return formatQuantity(value);
    }

    public static String formatStock(BigDecimal value) {
        return formatQuantity(value);
    }

    /** A weight always shows three places: 1.25 gives "1.250". */
    public static String formatWeight(BigDecimal value) {
        return nullToZero(value).setScale(QUANTITY_SCALE, RoundingMode.HALF_UP).toPlainString();
    }

    /** The exact value without trailing zeros or exponent; null gives null. */
    public static String formatPlain(BigDecimal value) {
        return value == null ? null : strip(value);
    }

    public static String formatDecimal(BigDecimal value) {
        return formatPlain(value);
    }

    /** The value without trailing zeros, never in exponent form. */
    public static BigDecimal normalize(BigDecimal value) {
        BigDecimal v = nullToZero(value).stripTrailingZeros();
        return v.scale() < 0 ? v.setScale(0) : v;
    }

    // ---- database text ----

    /** Decimals are kept in the database as plain text; null stays NULL. */
    public static String toDbValue(BigDecimal value) {
        return value == null ? null : value.toPlainString();
    }

    public static String toDbText(BigDecimal value) {
        return toDbValue(value);
    }

    public static String toDbString(BigDecimal value) {
        return toDbValue(value);
    }

    public static String toPlainString(BigDecimal value) {
        return toDbValue(value);
    }

    // ---- parsing ----

    /** Decimal text to a BigDecimal; null, empty or malformed text gives zero. */
    public static BigDecimal parse(String text) {
        if (text == null) {
            return BigDecimal.ZERO;
        }
        String t = text.trim();
        if (t.isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(t);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static BigDecimal parseDecimal(String text) {
        return parse(text);
    }

    public static BigDecimal toBigDecimal(String text) {
        return parse(text);
    }

    public static BigDecimal toDecimal(String text) {
        return parse(text);
    }

    /** Integer text to an int; null, empty or malformed text gives 0. */
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- arithmetic ----

    public static BigDecimal nullToZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    public static boolean isZero(BigDecimal value) {
        return value == null || value.signum() == 0;
    }

    public static boolean isWholeNumber(BigDecimal value) {
        return value != null && (value.signum() == 0 || value.stripTrailingZeros().scale() <= 0);
    }

    /** a / b to six places; a zero or missing divisor gives zero. */
    public static BigDecimal divide(BigDecimal a, BigDecimal b) {
        if (isZero(b)) {
            return BigDecimal.ZERO;
        }
        return nullToZero(a).divide(b, 6, RoundingMode.HALF_UP);
    }

    public static BigDecimal multiply(BigDecimal a, BigDecimal b) {
        return nullToZero(a).multiply(nullToZero(b));
    }

    // ---- ids ----

    /** A new uid: the current millis followed by six random digits. */
    public static long generateUid() {
        return System.currentTimeMillis() * 1000000L + random.nextInt(1000000);
    }

    public static long nextUid() {
        return generateUid();
    }

    public static long newUid() {
        return generateUid();
    }

    public static long generateId() {
        return generateUid();
    }

    public static long nextId() {
        return generateUid();
    }

    public static long nextSerial() {
        return generateUid();
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /** length random letters and digits. */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    private static String strip(BigDecimal value) {
        if (value.signum() == 0) {
            return "0";
        }
        return value.stripTrailingZeros().toPlainString();
    }
}
