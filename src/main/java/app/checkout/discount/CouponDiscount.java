/*
 * Lowers each eligible basket line to its customer price or customer discount and records the
 * saving as a CUSTOMER_DISCOUNT composite. apply filters the lines through the engine's strategy,
 * then applyMemberPrice works out each line's member price and adds the composite. All composites
 * share one group, which joins the result only if some line was discounted, and the group's use
 * count is one however many lines it covers. With an inactive plan the first line that would
 * qualify returns true and nothing is recorded. register adds the rule to PromotionRuleRegistry.
 */
package app.checkout.discount;

import app.flow.DiscountEngine;
import app.util2.DecimalUtils;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import discount.DiscountResult;
import discount.PromotionRuleRegistry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Member pricing: each line's customer price, or else its customer discount percentage, set when
 * the basket was built, as one CUSTOMER_DISCOUNT composite per line in a single group.
 */
public class CouponDiscount implements DiscountStrategy {
    @Override
    public DiscountModelType getModelType() {
        return DiscountModelType.CUSTOMER_DISCOUNT;
    }

    @Override
    public boolean apply(DiscountContext ctx, DiscountResult result) {
        List<BasketItem> items = filterItems(ctx, result.getDiscountPlan(), result.getBasketItems());
        // No eligible lines means no group is created.
        if (items.isEmpty()) {
            return false;
        }
        DiscountCompositeGroup group = createGroup(ctx);
        // One use for the whole group, not one per line.
        group.addUseCount(1);
        boolean applied = false;
        // Lines are visited from last to first; each qualifying line gets its own composite in the
        // shared group.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (applyMemberPrice(result, items.get(i), group)) {
                // An inactive plan only asks whether the rule applies.
                if (!result.getDiscountPlan().isActive()) {
                    return true;
                }
                applied = true;
            }
        }
        if (applied) {
            result.addDiscountGroup(group);
        }
        return applied;
    }

    /**
     * Returns true when the line qualifies. With an active plan the composite has then been added;
     * with an inactive plan nothing is changed.
     */
    private boolean applyMemberPrice(DiscountResult result, BasketItem item, DiscountCompositeGroup group) {
        BigDecimal totalPrice = item.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        BigDecimal finalPrice;
        BigDecimal discountRatio;
        CalculateType calculateType;
        // The customer price wins over the customer discount, as when the basket was priced.
        if (item.isOpenCustomerPrice()) {
            finalPrice = item.getCustomerPrice();
            // Price 20 with a customer price of 16 gives a ratio of 16*100/20 = 80; a zero current
            // price gives 100 instead of a division by zero.
            discountRatio = totalPrice.compareTo(BigDecimal.ZERO) == 0 ? DecimalUtils.hundred : DecimalUtils.scale8(finalPrice.multiply(DecimalUtils.hundred).divide(totalPrice, DecimalUtils.divideScale, RoundingMode.HALF_UP));
            calculateType = CalculateType.Price;
        } else if (item.isOpenCustomerDiscount()) {
            // A price of 20 at 90 gives 18.
            finalPrice = DecimalUtils.scale6(totalPrice.multiply(item.getCustomerDiscount()).divide(DecimalUtils.hundred, DecimalUtils.divideScale, RoundingMode.HALF_UP));
            // The stored percentage is used as the ratio, since the price was derived from it.
            discountRatio = item.getCustomerDiscount();
            calculateType = CalculateType.Discount;
        } else {
            return false;
        }
        // A member price at or above the current price gives nothing.
        if (finalPrice.compareTo(totalPrice) >= 0) {
            return false;
        }
        if (!result.getDiscountPlan().isActive()) {
            return true;
        }
        BigDecimal totalMoney = item.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        // With quantity 2, price 20 and member price 16, current money 40 and final money 32 give
        // 4 off per unit and 8 off the money.
        BigDecimal finalMoney = DecimalUtils.roundMoney(finalPrice.multiply(item.getQuantity()));
        DiscountComposite com = new DiscountComposite(group, item);
        com.setDiscountMode(DiscountMode.Enjoy_Promotion);
        com.setCalculateType(calculateType);
        com.setDiscountType(DiscountType.CUSTOMER_DISCOUNT);
        com.setQuantity(item.getQuantity());
        com.setDiscount(discountRatio);
        com.setDiscountPrice(totalPrice.subtract(finalPrice));
        com.setDiscountMoney(totalMoney.subtract(finalMoney));
        com.setCredentialPrice(totalPrice);
        com.setCredentialMoney(totalMoney);
        item.addDiscountComposite(com);
        return true;
    }

    @Override
    public DiscountCompositeGroup createGroup(DiscountContext ctx) {
        return new DiscountCompositeGroup(new DiscountModel(getModelType()));
    }

    @Override
    public List<BasketItem> filterItems(DiscountContext ctx, DiscountEngine engine, List<BasketItem> items) {
        // A fresh group serves only to let the engine's strategy choose which lines this rule may
        // touch.
        return engine.getStrategy().filterItems(items, createGroup(ctx));
    }

    public void register() {
        PromotionRuleRegistry.getInstance().addRule(this);
    }
}
