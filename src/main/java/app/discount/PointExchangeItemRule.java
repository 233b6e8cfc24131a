/*
 * Computes a points-for-money discount at checkout and writes it onto basket lines. apply stops
 * early unless the context allows customer points and point exchange and the customer has a
 * positive balance. It then sums the money of the lines the plan's strategy keeps, using a new
 * group of this model type. It takes the first exchange rule the balance covers and works out how
 * many whole steps both the balance and the cap allow. When the plan is active, spread turns that
 * into one composite per line with money, and the group is recorded on the result.
 */
package app.discount;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;

import app.checkout.discount.DiscountStrategy;
import app.checkout.model.CouponRule;
import app.flow.DiscountEngine;
import service.PromotionService;
import app.util2.BasketDiscountHelper;
import app.util2.DecimalUtils;
import discount.DiscountResult;
import discount.PromotionRuleRegistry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 积分抵现: the customer's points pay part of the order. A rule turns each whole step of
 * minSpend points into discountValue money, up to maxDiscount percent of the order.
 */
public class PointExchangeItemRule implements DiscountStrategy {

    @Override
    public boolean apply(DiscountContext context, DiscountResult discountResult) {
        if (!context.getApplyCustomerPoint() || !context.isApplyPointExchangeMoney()) {
            return false;
        }
        BigDecimal customerPoint = context.getCustomer().getPoint();
        if (customerPoint == null || customerPoint.compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        }
        List<BasketItem> items = filterItems(context, discountResult.getDiscountPlan(), discountResult.getBasketItems());
        DiscountCompositeGroup group = createGroup(context);
        // Total money of the kept lines under this group's model; zero or less, as with an empty
        // selection, ends the rule with false.
        BigDecimal total = BasketDiscountHelper.sumTotalMoney(group.getDiscountModel(), null, null, items);
        if (total.compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        }
        // Rules come with the most points per step first; the first one the balance reaches is used.
        for (CouponRule rule : PromotionService.getInstance().queryPointExchangeAmounts(context.getUserId())) {
            BigDecimal points = rule.getPointExchangeAmount();
            BigDecimal value = rule.getAmountToExchange();
            // A rule with a missing or non-positive step, or one that asks more points per step
            // than the customer holds, is passed over for the next.
            if (points == null || value == null || points.signum() <= 0 || value.signum() <= 0 || customerPoint.compareTo(points) < 0) {
                continue;
            }
            BigDecimal limit = total;
            if (rule.getMaxPercentage() != null && rule.getMaxPercentage().signum() > 0) {
                // The cap is maxPercentage percent of the total, cut down to cents and never above
                // the total, so 50 on 5.00 gives 2.50. A missing or non-positive percentage leaves
                // the whole total as the cap.
                limit = total.multiply(rule.getMaxPercentage()).divide(DecimalUtils.hundred, 2, RoundingMode.DOWN).min(total);
            }
            // 350 points at 100 points for 1.00, capped at 50 % of 5.00, give 2 steps: 2.00 for 200 points.
            BigDecimal steps = customerPoint.divide(points, 0, RoundingMode.DOWN)
                    .min(limit.divide(value, 0, RoundingMode.DOWN));
            // Zero steps, as when one step's value is above the cap, ends the rule with false
            // instead of trying the rules after it.
            if (steps.signum() <= 0) {
                return false;
            }
            // An inactive plan only asks whether the rule would apply, so true comes back without
            // touching the group, the lines or the result.
            if (!discountResult.getDiscountPlan().isActive()) {
                return true;
            }
            group.addUseCount(1);
            spread(items, group, total, value.multiply(steps), points.multiply(steps));
            discountResult.addDiscountGroup(group);
            return true;
        }
        return false;
    }

    /**
     * Shares money and points over the lines by their money; the last line with money takes what
     * rounding left.
     */
    private void spread(List<BasketItem> items, DiscountCompositeGroup group, BigDecimal total, BigDecimal money, BigDecimal points) {
        BigDecimal restMoney = money;
        BigDecimal restPoints = points;
        BigDecimal seen = BigDecimal.ZERO;
        for (BasketItem item : items) {
            BigDecimal itemMoney = item.getTotalMoney(group.getDiscountModel(), null, null);
            // Lines without money get no composite, which is why the last line is found by the
            // running sum reaching total rather than by its position.
            if (itemMoney.signum() == 0) {
                continue;
            }
            seen = seen.add(itemMoney);
            BigDecimal share;
            BigDecimal sharePoints;
            // With 2.00 and 200 points over lines of 3.00 and 2.00 (total 5.00), the first line
            // takes 1.20 and 120.00 points. The second line brings seen to 5.00 and takes the
            // rest, 0.80 and 80.00. This relies on total being the sum of these same lines' money.
            if (seen.compareTo(total) == 0) {
                share = restMoney;
                sharePoints = restPoints;
            } else {
                share = DecimalUtils.roundMoney(money.multiply(itemMoney).divide(total, DecimalUtils.divideScale, RoundingMode.HALF_UP));
                sharePoints = DecimalUtils.scale2(points.multiply(itemMoney).divide(total, DecimalUtils.divideScale, RoundingMode.HALF_UP));
            }
            restMoney = restMoney.subtract(share);
            restPoints = restPoints.subtract(sharePoints);
            BigDecimal price = item.getTotalPrice(group.getDiscountModel(), null, null);
            DiscountComposite composite = new DiscountComposite(group, item);
            composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            composite.setCalculateType(CalculateType.Money);
            composite.setDiscountType(DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT);
            composite.setQuantity(item.getQuantity());
            // Percent of the line's money still to pay: 3.00 with 1.20 off gives 60.
            composite.setDiscount(DecimalUtils.scale8(itemMoney.subtract(share).divide(itemMoney, DecimalUtils.divideScale, RoundingMode.HALF_UP).multiply(DecimalUtils.hundred)));
            composite.setDiscountMoney(share);
            // Discount per unit: 1.20 over 3 units gives 0.40.
            composite.setDiscountPrice(DecimalUtils.scale6(share.divide(item.getQuantity(), DecimalUtils.divideScale, RoundingMode.HALF_UP)));
            composite.setCredentialPrice(price);
            composite.setCredentialMoney(itemMoney);
            composite.setCustomerPoint(sharePoints);
            composite.setMoneyFromCustomerPoint(share);
            item.addDiscountComposite(composite);
        }
    }

    @Override
    public List<BasketItem> filterItems(DiscountContext context, DiscountEngine discountPlan, List<BasketItem> items) {
        // The plan's strategy picks the lines, given a fresh group. apply builds its own group, so
        // the two are distinct objects.
        return discountPlan.getStrategy().filterItems(items, createGroup(context));
    }

    @Override
    public DiscountCompositeGroup createGroup(DiscountContext context) {
        return new DiscountCompositeGroup(new DiscountModel(getModelType()));
    }

    @Override
    public DiscountModelType getModelType() {
        return DiscountModelType.CUSTOMER_POINT_EXCHANGE_MONEY;
    }

    public void register() {
        PromotionRuleRegistry.getInstance().addRule(this);
    }
}
