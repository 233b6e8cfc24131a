/*
 * Computes one discount amount from a quantity and a price, according to ruleType. calculate
 * dispatches through isPerUnit and isPercent, which compare ruleType with the two public
 * constants. It then reads fixedPoint or sellPricePercent as set through the setters. categoryUid
 * is carried along but takes no part in the calculation.
 */
package app.checkout.model;

import java.math.BigDecimal;

/**
 * 折扣规则：定义折扣类型及计算金额的依据。
 * <p>支持按单位金额与按百分比两种折扣方式。</p>
 */
public class DiscountRule {
    /**
     * These are the only ruleType values calculate recognises, but setRuleType accepts any int.
     */
    public static final int DISCOUNT_PER_UNIT = 1;
    public static final int DISCOUNT_PERCENT = 2;

    private long categoryUid;

    private int ruleType;
    private BigDecimal fixedPoint;
    private BigDecimal sellPricePercent;

    /**
     * Per-unit mode returns fixedPoint × quantity, e.g. 2.5 × 3 = 7.5. Percent mode returns price
     * × sellPricePercent / 100, e.g. 80 × 15 / 100 = 12. A missing amount or rate gives zero. Any other
     * type, including the default 0, also gives zero.
     */
    public BigDecimal calculate(BigDecimal quantity, BigDecimal price) {
        if (isPerUnit()) {
            if (fixedPoint == null)
                return BigDecimal.ZERO;
            // quantity must be non-null here, and price must be non-null in the percent branch, or
            // multiply throws NullPointerException.
            return fixedPoint.multiply(quantity);
        } else if (isPercent()) {
            if (sellPricePercent == null)
                return BigDecimal.ZERO;
            BigDecimal rate = sellPricePercent;
            // Division by 100 always ends in an exact decimal, so this divide without a
            // MathContext does not throw ArithmeticException.
            return price.multiply(rate).divide(BigDecimal.valueOf(100));
        }
        return BigDecimal.ZERO;
    }

    private boolean isPerUnit() {
        return ruleType == DISCOUNT_PER_UNIT;
    }

    private boolean isPercent() {
        return ruleType == DISCOUNT_PERCENT;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setFixedPoint(BigDecimal fixedPoint) {
        this.fixedPoint = fixedPoint;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public void setSellPricePercent(BigDecimal sellPricePercent) {
        this.sellPricePercent = sellPricePercent;
    }
}
