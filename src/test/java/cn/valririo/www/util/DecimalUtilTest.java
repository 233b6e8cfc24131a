/*
 * Tests DecimalUtil's static helpers: two-place money formats rounded half up, a general format
 * without trailing zeros or exponents, and the quantity and weight formats. It also covers the
 * decimal text of the local tables, lenient parsing and the arithmetic helpers. Formatted strings
 * are compared exactly, while numeric results mostly use compareTo, so scale does not matter
 * there.
 */
package cn.valririo.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;

/** Decimal display formats, rounding and the decimal text of the local tables. */
public class DecimalUtilTest {

    @Test
    public void moneyHasTwoPlacesRoundedHalfUp() {
        assertEquals("10.00", DecimalUtil.formatAmount(new BigDecimal("10")));
        // With half-up rounding 1.005 becomes 1.01, where half-even would give 1.00.
        assertEquals("1.01", DecimalUtil.formatAmount(new BigDecimal("1.005")));
        // Half up rounds negatives away from zero: -2.345 becomes -2.35.
        assertEquals("-2.35", DecimalUtil.formatMoney(new BigDecimal("-2.345")));
        // A null price formats as zero instead of failing.
        assertEquals("0.00", DecimalUtil.formatPrice(null));
    }

    @Test
    public void generalFormatDropsTrailingZerosAndNeverUsesExponents() {
        assertEquals("10", DecimalUtil.format(new BigDecimal("10.000")));
        assertEquals("2.5", DecimalUtil.format(new BigDecimal("2.50")));
        // The general format still rounds to two places.
        assertEquals("12.35", DecimalUtil.format(new BigDecimal("12.345")));
        assertEquals("100", DecimalUtil.format(new BigDecimal("1E+2")));
        assertEquals("0", DecimalUtil.format(new BigDecimal("0.000")));
        // format passes null through, while formatNumber turns it into "0".
        assertNull(DecimalUtil.format(null));
        assertEquals("0", DecimalUtil.formatNumber(null));
    }

    @Test
    public void quantitiesKeepGramsAndWeightsShowThreePlaces() {
        assertEquals("1.25", DecimalUtil.formatQuantity(new BigDecimal("1.2500")));
        // Quantities keep up to three places, so 0.3335 rounds half up to 0.334, while the
        // trailing zeros of 1.2500 are dropped.
        assertEquals("0.334", DecimalUtil.formatQuantity(new BigDecimal("0.3335")));
        assertEquals("1.250", DecimalUtil.formatWeight(new BigDecimal("1.25")));
        assertEquals("10", DecimalUtil.normalize(new BigDecimal("10.00")).toString());
    }

    @Test
    public void tableTextRoundTripsAndBadTextReadsAsZero() {
        // The stored text keeps the scale as given.
        assertEquals("12.3400", DecimalUtil.toDbValue(new BigDecimal("12.3400")));
        assertNull(DecimalUtil.toDbValue(null));
        // parse trims surrounding spaces before reading the number.
        assertEquals(0, new BigDecimal("12.34").compareTo(DecimalUtil.parse(" 12.34 ")));
        // assertEquals compares with equals, so the zero returned for null, empty or unreadable
        // text must also have scale 0.
        assertEquals(BigDecimal.ZERO, DecimalUtil.parse(null));
        assertEquals(BigDecimal.ZERO, DecimalUtil.parse(""));
        assertEquals(BigDecimal.ZERO, DecimalUtil.parse("abc"));
        assertEquals(0, DecimalUtil.parseInt("x"));
    }

    @Test
    public void arithmeticHelpers() {
        // Division keeps six places: 10 / 3 = 3.333333.
        assertEquals(0, new BigDecimal("3.333333").compareTo(DecimalUtil.divide(BigDecimal.TEN, new BigDecimal(3))));
        // Dividing by zero returns zero rather than throwing.
        assertEquals(BigDecimal.ZERO, DecimalUtil.divide(BigDecimal.TEN, BigDecimal.ZERO));
        assertTrue(DecimalUtil.isWholeNumber(new BigDecimal("3.000")));
        assertFalse(DecimalUtil.isWholeNumber(new BigDecimal("3.5")));
        assertTrue(DecimalUtil.isZero(null));
        long a = DecimalUtil.generateUid();
        long b = DecimalUtil.generateUid();
        // Uids are only checked to lie above 10^18; the two are not compared with each other.
        assertTrue(a > 1_000_000_000_000_000L && b > 1_000_000_000_000_000L);
    }
}
