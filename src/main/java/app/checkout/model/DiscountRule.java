package app.checkout.model;

import java.math.BigDecimal;

/**
 * 折扣规则：定义折扣类型及计算金额的依据。
 * <p>支持按单位金额与按百分比两种折扣方式。</p>
 */
public class DiscountRule {
    public static final int DISCOUNT_PER_UNIT = 1;
    public static final int DISCOUNT_PERCENT = 2;

    private long ruleId;

    private int discountType;
    private BigDecimal unitAmount;
    private BigDecimal percentRate;

    /**
     * Per-unit mode returns unitAmount × quantity, e.g. 2.5 × 3 = 7.5. Percent mode returns price
     * × percentRate / 100, e.g. 80 × 15 / 100 = 12. A missing amount or rate gives zero. Any other
     * type, including the default 0, also gives zero.
     */
    public BigDecimal calculate(BigDecimal quantity, BigDecimal price) {
        if (isPerUnit()) {
            if (unitAmount == null)
                return BigDecimal.ZERO;
            return unitAmount.multiply(quantity);
        } else if (isPercent()) {
            if (percentRate == null)
                return BigDecimal.ZERO;
            BigDecimal rate = percentRate;
            // Division by 100 always terminates, so divide without a rounding mode cannot throw
            // ArithmeticException.
            return price.multiply(rate).divide(BigDecimal.valueOf(100));
        }
        return BigDecimal.ZERO;
    }

    private boolean isPerUnit() {
        return discountType == DISCOUNT_PER_UNIT;
    }

    private boolean isPercent() {
        return discountType == DISCOUNT_PERCENT;
    }

    public long getRuleId() {
        return ruleId;
    }

    public void setRuleId(long ruleId) {
        this.ruleId = ruleId;
    }

    public void setUnitAmount(BigDecimal unitAmount) {
        this.unitAmount = unitAmount;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public void setPercentRate(BigDecimal percentRate) {
        this.percentRate = percentRate;
    }
}
