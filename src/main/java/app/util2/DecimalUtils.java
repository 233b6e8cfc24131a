/*
 * Static BigDecimal helpers for money rounding, division guarded against a zero divisor,
 * fixed-scale rounding, null-tolerant equality and plain-text output, plus a time-based numeric
 * id. roundMoney picks its rounding rule from a per-thread RoundingType.
 */
package app.util2;

import cn.garravan.valririo.checkout.vo.RoundingType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;

public class DecimalUtils {

    // 当前订单使用的精度处理
    public static ThreadLocal<RoundingType> roundingMode = new ThreadLocal<>();

    // 默认除法精度
    public static int divideScale = 12;

    private static final Random random = new Random();

    public static BigDecimal hundred = new BigDecimal(100);

    /**
     * Current milliseconds times 1,000,000 plus a random value from 0 to 999998. For example, at
     * 1000 ms the result lies between 1,000,000,000 and 1,000,999,998.
     */
    public static long uniqueId() {
        return System.currentTimeMillis() * 1000000L + random.nextInt(999999);
    }

    /**
     * denominator 分母，即除数
     */
    public static BigDecimal divideOrDefault(BigDecimal numerator, BigDecimal denominator, BigDecimal defaultValue) {
        // numerator 分子，即被除数
        if (denominator.compareTo(BigDecimal.ZERO) == 0) {
            return defaultValue;
        }

        return numerator.divide(denominator, divideScale, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal roundMoney(BigDecimal moneyValue) {

        // WIPE_ZERO_LI floors to two places (12.349 becomes 12.34); any other rule rounds half-up
        // (12.349 becomes 12.35).
        if (roundingMode.get() == RoundingType.WIPE_ZERO_LI) {
            return moneyValue.setScale(2, RoundingMode.FLOOR);
        } else {
            return moneyValue.setScale(2, BigDecimal.ROUND_HALF_UP);
        }
    }

    public static BigDecimal toMoneyOrZero(BigDecimal value) {
        // Null gives BigDecimal.ZERO at scale 0, not 0.00.
        return value == null ? BigDecimal.ZERO : value.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal setScaleTo(BigDecimal value, int newScale) {
        // ROUND_UP rounds away from zero: 1.231 at scale 2 becomes 1.24, and -1.231 becomes -1.24.
        return value.setScale(newScale, BigDecimal.ROUND_UP);
    }

    private static boolean doubleEquals(double d1, double d2) {
        return d1 == d2;
    }

    public static boolean intEquals(int i1, int i2) {
        return i1 == i2;
    }

    private static boolean longEquals(long l1, long l2) {
        return l1 == l2;
    }

    public static boolean nullSafeLongEquals(Long value1, Long value2) {
        if (value1 == null && value2 == null) {
            return true;
        } else if (value1 == null || value2 == null) {
            // Exactly one side is null at this point, so this always yields false.
            return value1 == null && value2 == null;
        }

        return longEquals(value1, value2);
    }

    public static boolean nullSafeDecimalEquals(BigDecimal value1, BigDecimal value2) {
        if (value1 == null && value2 == null) {
            return true;
        } else if (value1 == null || value2 == null) {
            return value1 == null && value2 == null;
        }

        // Comparing as doubles makes 2.5 and 2.50 equal, unlike BigDecimal.equals, which also
        // compares scale.
        return doubleEquals(value1.doubleValue(), value2.doubleValue());
    }

    public static int cappedScale(BigDecimal value) {
        int scale = value.scale();
        // Scales above 10 are capped at 10; zero and negative scales pass through unchanged.
        if (scale > 10) {
            scale = 10;
        }

        return scale;
    }

    public static BigDecimal scale2(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal scale6(BigDecimal value) {
        return value.setScale(6, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal scale4(BigDecimal value) {
        return value.setScale(4, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal scale8(BigDecimal value) {
        return value.setScale(8, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Plain text of the value at its own scale: 2.50 gives "2.50".
     */
    public static String format(BigDecimal value) {
        return value.toPlainString();
    }

    /**
     * 去除末尾零、不用指数表示
     */
    public static String toStrippedPlainString(BigDecimal value) {
        // 2.500 gives "2.5", and 1E+2 gives "100".
        return value.stripTrailingZeros().toPlainString();
    }


}
