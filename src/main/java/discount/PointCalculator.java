/*
 * Computes the reward points a member earns for the basket held in DiscountResult, under the
 * user's point rule. calcPoints loads the rule once, requires unit count 1 and a member whose
 * category earns points, and then dispatches on the rule's line index. The strategies are whole
 * steps or a ratio of the eligible amount per unit price, a threshold flag, or per-item sums via
 * sumPoints with or without ItemPointCalculator. isPointEligible and allPaymethodsAllowed together
 * decide which items earn points, and eligibleRemainder subtracts the other items from the
 * subtotal. For sales, the points are then scaled by MemberDiscountCalculator.
 */
package discount;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.checkout.vo.SalesType;
import cn.garravan.valririo.checkout.vo.SubjectType;

import app.checkout.model.DiscountRule;
import app.checkout.model.SaleLine;
import app.util2.DecimalUtils;
import service.PromotionService;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PointCalculator {
    private DiscountResult session;
    private DiscountContext discountContext;
    /**
     * Set by calcPoints. Every helper reads it without a null check, so calcPoints must run before
     * them.
     */
    private SaleLine pointRule;

    public PointCalculator(DiscountResult result) {
        this.session = result;
        this.discountContext = result.getDiscountContext();
    }

    // Items with a barcode use their own reward points or their category rule; others use the calculator
    private BigDecimal sumPoints(PointCalculator.ItemCalculator calculator) {
        // Rules are keyed by their category uid and looked up by item category uid. For a duplicate uid, the
        // later rule replaces the earlier one.
        List<DiscountRule> rules = PromotionService.getInstance().getDiscountRules(this.discountContext.getUserId());
        // A raw map keyed by each rule's category uid. Lookups below box the item's uid to a Long,
        // so keys of another type would not match.
        Map ruleMap = new HashMap();
        if (rules != null) {
            Iterator ruleIterator = rules.iterator();

            while (ruleIterator.hasNext()) {
                DiscountRule rule = (DiscountRule) ruleIterator.next();
                ruleMap.put(rule.getCategoryUid(), rule);
            }
        }

        // Computed once for the whole basket: if any payment method is disallowed, no item adds
        // points.
        boolean allowed = this.allPaymethodsAllowed();
        BigDecimal points = BigDecimal.ZERO;
        Iterator itemIterator = this.session.getBasketItems().iterator();

        while (itemIterator.hasNext()) {
            BasketItem item = (BasketItem) itemIterator.next();
            if (allowed && this.isPointEligible(item)) {
                // Items without a barcode go to the per-item calculator when one is given. With a
                // null calculator (line index 3) they fall through to reward points or the
                // category rule.
                if ((item.getBarcode() == null || item.getBarcode().length() == 0) && calculator != null) {
                    points = points.add(calculator.calculate(item));
                } else if (item.getRewardPoint() != null && item.getRewardPoint().compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal rewardPointType = item.getRewardPointType();
                    // Type 1 treats the reward as a percentage of the item total, so total 50 with
                    // reward 10 gives 5. Type null or 0 is per unit, so quantity 3 with reward 10
                    // gives 30. Any other type adds nothing.
                    if (rewardPointType != null && DecimalUtils.nullSafeDecimalEquals(rewardPointType, BigDecimal.ONE)) {
                        points = points.add(item.getTotalMoney(null, null, null).multiply(item.getRewardPoint()).divide(DecimalUtils.hundred, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP));
                    } else if (rewardPointType == null || DecimalUtils.nullSafeDecimalEquals(rewardPointType, BigDecimal.ZERO)) {
                        points = points.add(item.getQuantity().multiply(item.getRewardPoint()));
                    }
                } else if (item.getCategoryUid() != 0L && ruleMap.containsKey(Long.valueOf(item.getCategoryUid()))) {
                    DiscountRule rule = (DiscountRule) ruleMap.get(Long.valueOf(item.getCategoryUid()));
                    points = points.add(rule == null ? BigDecimal.ZERO : rule.calculate(item.getQuantity(), item.getTotalMoney(null, null, null)));
                } else if (calculator != null) {
                    points = points.add(calculator.calculate(item));
                }
            }
        }

        // Truncated to two decimals, so 5.678 becomes 5.67.
        return points.setScale(2, BigDecimal.ROUND_DOWN);
    }

    private BigDecimal calcRatioPoints() {
        BigDecimal unitPrice = this.pointRule.getUnitPrice();
        // Eligible amount divided by unit price at divideScale, half up: 250 / 100 gives 2.5. A
        // null or non-positive unit price gives 0.
        return unitPrice != null && BigDecimal.ZERO.compareTo(unitPrice) < 0 ? this.eligibleRemainder().divide(unitPrice, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP) : BigDecimal.ZERO;
    }

    private BigDecimal calcWholeSteps() {
        BigDecimal unitPrice = this.pointRule.getUnitPrice();
        // Counts only whole units of price, so 250 / 100 gives 2.
        return unitPrice != null && BigDecimal.ZERO.compareTo(unitPrice) < 0 ? this.eligibleRemainder().divide(unitPrice, 0, BigDecimal.ROUND_DOWN) : BigDecimal.ZERO;
    }

    private BigDecimal meetsThreshold() {
        BigDecimal threshold = this.pointRule.getPromotionPrice();
        // A flag of 1 or 0: a remainder of 99 against a threshold of 100 gives 0, and 100 gives 1.
        // A missing or non-positive threshold gives 0.
        return threshold != null && BigDecimal.ZERO.compareTo(threshold) < 0 ? (this.eligibleRemainder().compareTo(threshold) >= 0 ? BigDecimal.ONE : BigDecimal.ZERO) : BigDecimal.ZERO;
    }

    // Subtotal minus the items that do not earn points
    private BigDecimal eligibleRemainder() {
        BigDecimal remainder = this.session.getSubtotal(null, null, null);
        // A zero subtotal returns at once without checking items.
        if (remainder.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ZERO;
        } else {
            boolean allowed = this.allPaymethodsAllowed();

            for (BasketItem item : this.session.getBasketItems()) {
                // When payment methods are disallowed, every item is subtracted, not just
                // ineligible ones.
                if (allowed && isPointEligible(item)) {
                    continue;
                }
                remainder = remainder.subtract(item.getTotalMoney(null, null, null));
            }

            return remainder;
        }
    }

    private boolean hasNonExcludedDiscount(BasketItem item) {
        // Returns true at the first composite whose type is outside the listed set. The break only
        // leaves the switch, so scanning goes on. An empty list gives false.
        for (DiscountComposite composite : item.getDiscountComposites()) {
            switch (composite.getDiscountType()) {
                case ITEM_MANUAL_GIFT:
                case ITEM_MANUAL_DISCOUNT:
                case ENTIRE_DISCOUNT:
                case FREE_DISCOUNT:
                case CUSTOMER_PASS_PRODUCT_DISCOUNT:
                case CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT:
                case CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT:
                case CUSTOMER_DISCOUNT:
                    break;
                default:
                    return true;
            }
        }

        return false;
    }

    private boolean allPaymethodsAllowed() {
        List allowedCodes = this.pointRule.getModifierIds();
        // An empty modifier list means no payment restriction, and the result is true.
        if (allowedCodes.size() > 0) {
            if (this.session.getCustomerPassProductItems().size() > 0) {
                // Pass-product items in the session require the value 4 to be among the allowed
                // codes.
                if (!allowedCodes.contains(Integer.valueOf(4))) {
                    return false;
                }
            }

            List paymethods = this.discountContext.getPaymethods();
            if (paymethods.size() > 0) {
                Iterator iterator = paymethods.iterator();

                while (iterator.hasNext()) {
                    Paymethod paymethod = (Paymethod) iterator.next();
                    // Every paymethod code must be listed, and one missing code gives false. An
                    // empty paymethod list passes.
                    if (!this.pointRule.getModifierIds().contains(paymethod.getCode())) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    private boolean isPointEligible(BasketItem item) {
        // A null quantity makes the item ineligible before any other check.
        if (item.getQuantity() == null) {
            return false;
        } else {
            if (item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                if (!DiscountSwitch.usePassProductNeedGaingPoint(this.discountContext.getUserId())) {
                    return false;
                }
            }

            if (item.hasDiscountType(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT)) {
                return false;
            }

            // Barcode items are excluded only when isPoint is set and not 1, so a null isPoint
            // passes. Items without a barcode depend on the rule's isWithinLimit instead.
            if (item.getBarcode() != null && item.getBarcode().length() != 0) {
                if (item.getIsPoint() != null && item.getIsPoint().intValue() != 1) {
                    return false;
                }
            } else if (!this.pointRule.isWithinLimit()) {
                return false;
            }

            // Only zero-total gifts are excluded; a gift with a non-zero total goes on to the
            // remaining checks.
            if (item.isGift() && item.getTotalMoney(null, null, null).compareTo(BigDecimal.ZERO) == 0) {
                return false;
            } else {
                // With stockId 1, any discount type outside hasNonExcludedDiscount's list excludes
                // the item.
                if (this.pointRule.getStockId() != null && this.pointRule.getStockId().intValue() == 1) {
                    if (this.hasNonExcludedDiscount(item)) {
                        return false;
                    }
                }

                // With pieceCount 1, a customer discount on the item excludes it.
                if (this.pointRule.getPieceCount() != null && this.pointRule.getPieceCount().intValue() == 1) {
                    if (item.hasDiscountType(DiscountType.CUSTOMER_DISCOUNT)) {
                        return false;
                    }
                }

                // Items discounted below the minimum percentage earn no points
                BigDecimal minPercent = this.pointRule.getTotalWeight();
                if (minPercent != null && minPercent.compareTo(BigDecimal.ZERO) != 0) {
                    SubjectType type = SubjectType.Goods;
                    BigDecimal totalMoney = item.getTotalMoney(null, null, type);
                    BigDecimal totalOriginalMoney = item.getTotalOriginalMoney(null, null, type);
                    // Goods total 80 against an original of 100 gives percent 80. A minimum of 85
                    // excludes the item, while a minimum of 80 keeps it because equal values pass.
                    // A zero original counts as 100.
                    BigDecimal percent = totalOriginalMoney.compareTo(BigDecimal.ZERO) == 0 ? DecimalUtils.hundred : DecimalUtils.scale8(totalMoney.divide(totalOriginalMoney, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP).multiply(DecimalUtils.hundred));
                    return minPercent.compareTo(percent) > 0 ? false : true;
                } else {
                    return true;
                }
            }
        }
    }

    public BigDecimal calcPoints() {
        if (this.pointRule == null) {
            this.pointRule = PromotionService.getInstance().getPointRule(this.discountContext.getUserId());
        }

        if (this.pointRule == null) {
            return BigDecimal.ZERO;
        } else if (this.pointRule.getUnitCount() != 1) {
            return BigDecimal.ZERO;
        } else if (this.discountContext.getCustomer().getUid() > 0 && this.discountContext.getCustomer().getCustomerCategoryIsPoint() != 0) {
            BigDecimal points;
            // Line index picks the strategy: 1 whole steps, 2 ratio, 3 per-item rules only, 4
            // threshold flag, 5 per-item rules with the unit-price fallback, 6 the same truncated
            // to whole points (12.9 becomes 12). Any other value gives 0.
            switch (this.pointRule.getLineIndex()) {
                case 1:
                    points = this.calcWholeSteps();
                    break;
                case 2:
                    points = this.calcRatioPoints();
                    break;
                case 3:
                    points = this.sumPoints(null);
                    break;
                case 4:
                    points = this.meetsThreshold();
                    break;
                case 5:
                    points = this.calcAllPoints();
                    break;
                case 6:
                    points = this.calcAllPoints().setScale(0, BigDecimal.ROUND_DOWN);
                    break;
                default:
                    points = BigDecimal.ZERO;
            }
            // Only SALE points get the member multiplier. A new MemberDiscountCalculator is built
            // on every call, so its cached rules are fetched again each time.
            if (this.discountContext.getSalesType() == SalesType.SALE) {
                return new MemberDiscountCalculator(session).calcDiscount(points);
            }
            return points;
        } else {
            return BigDecimal.ZERO;
        }
    }

    private BigDecimal calcAllPoints() {
        return this.sumPoints(new ItemPointCalculator(this));
    }

    /**
     * Fallback strategy sumPoints uses for items with no barcode, or with no reward points and no
     * category rule.
     */
    private interface ItemCalculator {
        BigDecimal calculate(BasketItem item);
    }

    private class ItemPointCalculator implements ItemCalculator {
        private PointCalculator outer;
        private boolean allowed;

        public ItemPointCalculator(PointCalculator calculator) {
            this.outer = calculator;
            // Captures the payment check at construction, the same value sumPoints computes for
            // the basket.
            this.allowed = PointCalculator.this.allPaymethodsAllowed();
        }

        @Override
        public BigDecimal calculate(BasketItem item) {
            BigDecimal unitPrice = this.outer.pointRule.getUnitPrice();
            // Item total divided by unit price, so total 30 at unit price 10 gives 3. A
            // non-positive or missing unit price, or an ineligible item, gives 0.
            return unitPrice != null && BigDecimal.ZERO.compareTo(unitPrice) < 0 ? (this.allowed && this.outer.isPointEligible(item) ? item.getTotalMoney(null, null, null).divide(unitPrice, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP) : BigDecimal.ZERO) : BigDecimal.ZERO;
        }
    }
}
