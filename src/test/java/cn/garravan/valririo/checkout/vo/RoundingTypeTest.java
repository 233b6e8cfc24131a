/*
 * Runs BasketDiscountHelper.roundByRoundingType on a sum, with a DiscountContext holding the
 * rounding type, and compares the amount wiped that it returns. A negative result means the sum
 * was rounded up. One test also limits wiping to listed pay-method codes.
 */
package cn.garravan.valririo.checkout.vo;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

import app.util2.BasketDiscountHelper;

/**
 * Rounding types applied to an order sum: the amount wiped off (sum minus the rounded sum).
 */
public class RoundingTypeTest {

    private static BigDecimal wiped(RoundingType type, String sum) {
        // Each call gets a fresh context, so no pay methods and no wipe limit are set.
        DiscountContext context = new DiscountContext();
        context.setRoundingType(type);
        return BasketDiscountHelper.roundByRoundingType(context, new BigDecimal(sum));
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        assertEquals(0, new BigDecimal(expected).compareTo(actual));
    }

    @Test
    public void roundingAndWipingKeepTheirUnit() {
        // 12.346 to the fen is 12.35, giving −0.004. 12.34 to the jiao is 12.3, giving 0.04. 12.50
        // to the yuan goes up to 13, giving −0.50.
        assertAmount("-0.004", wiped(RoundingType.ROUNDING_FEN, "12.346"));
        assertAmount("0.04", wiped(RoundingType.ROUNDING_JIAO, "12.34"));
        assertAmount("-0.50", wiped(RoundingType.ROUNDING_YUAN, "12.50"));
        // Wiping drops digits: 12.37 becomes 12.3 (0.07 wiped) or 12 (0.37 wiped).
        assertAmount("0.07", wiped(RoundingType.WIPE_ZERO_FEN, "12.37"));
        assertAmount("0.37", wiped(RoundingType.WIPE_ZERO_JIAO, "12.37"));
    }

    @Test
    public void medianTypesMoveToTheNearestHalfJiao() {
        // Traced: MEDIAN_DOWN takes 12.37 to 12.35 and 12.34 to 12.30. MEDIAN takes 12.31 to
        // 12.35. MEDIAN_UP takes 12.37 to 12.40. MEDIAN_DOWN_JIAO takes 12.7 to 12.5.
        assertAmount("0.02", wiped(RoundingType.MEDIAN_DOWN, "12.37"));
        assertAmount("0.04", wiped(RoundingType.MEDIAN_DOWN, "12.34"));
        assertAmount("-0.04", wiped(RoundingType.MEDIAN, "12.31"));
        assertAmount("-0.03", wiped(RoundingType.MEDIAN_UP, "12.37"));
        assertAmount("0.2", wiped(RoundingType.MEDIAN_DOWN_JIAO, "12.7"));
        // THREE_HALF_DOWN takes 12.32 to 12.30, 12.36 to 12.35, and 12.38 to 12.40.
        assertAmount("0.02", wiped(RoundingType.THREE_HALF_DOWN, "12.32"));
        assertAmount("0.01", wiped(RoundingType.THREE_HALF_DOWN, "12.36"));
        assertAmount("-0.02", wiped(RoundingType.THREE_HALF_DOWN, "12.38"));
    }

    @Test
    public void noneAndNonPositiveSumsWipeNothing() {
        // The NONE type, a zero sum and a negative sum all wipe nothing.
        assertAmount("0", wiped(RoundingType.NONE, "12.37"));
        assertAmount("0", wiped(RoundingType.WIPE_ZERO_JIAO, "0"));
        assertAmount("0", wiped(RoundingType.WIPE_ZERO_JIAO, "-3.5"));
    }

    @Test
    public void wipeLimitedToPayMethodsAppliesOnlyWithOneOfThem() {
        DiscountContext context = new DiscountContext();
        context.setRoundingType(RoundingType.WIPE_ZERO_FEN);
        // Wiping is limited to pay-method codes 1 and 3. With only code 2 present nothing is
        // wiped; adding code 3 lets the 0.07 through.
        context.setBalanceWipeLimitPayMethods("1,3");
        Paymethod card = new Paymethod();
        card.setCode(2);
        context.getPaymethods().add(card);
        assertAmount("0", BasketDiscountHelper.roundByRoundingType(context, new BigDecimal("12.37")));
        Paymethod cash = new Paymethod();
        cash.setCode(3);
        context.getPaymethods().add(cash);
        assertAmount("0.07", BasketDiscountHelper.roundByRoundingType(context, new BigDecimal("12.37")));
    }
}
