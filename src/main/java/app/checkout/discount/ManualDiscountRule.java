/*
 * Records per-item manual discounts or manual prices as composites under one MANUAL_DISCOUNT
 * group. apply takes the items that the engine's strategy lets through for a fresh group of this
 * model and walks them from last to first. It adds a composite to each item that has manual
 * discount or manual price switched on. When the plan is not active, the first such item makes
 * apply return true with nothing recorded. register adds the rule to the shared registry.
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

public class ManualDiscountRule implements DiscountStrategy {
    @Override
    public DiscountModelType getModelType() {
        return DiscountModelType.MANUAL_DISCOUNT;
    }

    @Override
    public boolean apply(DiscountContext ctx, DiscountResult result) {
        // An empty filter result means the rule does not apply, and no group is created or added.
        List<BasketItem> filteredItems = filterItems(ctx, result.getDiscountPlan(), result.getBasketItems());
        if (filteredItems.isEmpty()) {
            return false;
        }
        DiscountCompositeGroup compositeGroup = createGroup(ctx);
        // The group counts one use per apply call, however many items get composites.
        compositeGroup.addUseCount(1);
        boolean applied = false;
        for (int i = filteredItems.size() - 1; i >= 0; i--) {
            BasketItem item = filteredItems.get(i);
            if (applyManualDiscount(result, item, compositeGroup)) {
                // An inactive plan only asks whether the rule applies. Returning here means the
                // group is never added to the result.
                if (!result.getDiscountPlan().isActive()) {
                    return true;
                }
                applied = true;
            }
        }
        // The group is added whenever filtering found items, even if none had a manual setting; in
        // that case it holds no composites and apply returns false.
        result.addDiscountGroup(compositeGroup);
        return applied;
    }

    /**
     * If both settings are on, the manual discount is used and the manual price is ignored. With
     * an inactive plan the item only reports that it qualifies and nothing is written.
     */
    private boolean applyManualDiscount(DiscountResult result, BasketItem item, DiscountCompositeGroup group) {
        if (!item.isOpenManualDiscount() && !item.isOpenManualPrice()) {
            return false;
        }
        if (!result.getDiscountPlan().isActive()) {
            return true;
        }
        // totalPrice acts as a unit price here: the final unit price is derived from it and later
        // multiplied by quantity.
        BigDecimal totalPrice = item.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        BigDecimal totalMoney = item.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        BigDecimal finalPrice;
        BigDecimal discountRatio;
        CalculateType calculateType;
        if (item.isOpenManualDiscount()) {
            // The manual discount is a percentage of the price: a price of 20 with a discount of
            // 80 gives 20 × 80 / 100 = 16.
            finalPrice = DecimalUtils.scale6(totalPrice.multiply(item.getManualDiscount()).divide(DecimalUtils.hundred, DecimalUtils.divideScale, RoundingMode.HALF_UP));
            discountRatio = item.getManualDiscount();
            calculateType = CalculateType.Discount;
        } else {
            finalPrice = item.getManualPrice();
            // The ratio is the manual price as a percentage of the price: 15 on 20 gives 15 × 100
            // / 20 = 75. A zero price gives a ratio of 0 instead of dividing by zero.
            discountRatio = totalPrice.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : DecimalUtils.scale8(finalPrice.multiply(DecimalUtils.hundred).divide(totalPrice, DecimalUtils.divideScale, RoundingMode.HALF_UP));
            calculateType = CalculateType.Money;
        }
        // Rounded money for the whole line: 16 × 3 = 48. With a totalMoney of 60, the discount
        // money set below becomes 60 − 48 = 12.
        BigDecimal credentialMoney = DecimalUtils.roundMoney(finalPrice.multiply(item.getQuantity()));
        DiscountComposite com = new DiscountComposite(group, item);
        com.setDiscountMode(DiscountMode.Enjoy_Promotion);
        com.setCalculateType(calculateType);
        com.setDiscountType(DiscountType.ITEM_MANUAL_DISCOUNT);
        com.setQuantity(item.getQuantity());
        com.setDiscount(discountRatio);
        // The discount price is the saving per unit (20 − 16 = 4), while the credential price
        // keeps the undiscounted unit price.
        com.setDiscountPrice(totalPrice.subtract(finalPrice));
        com.setDiscountMoney(totalMoney.subtract(credentialMoney));
        com.setCredentialMoney(credentialMoney);
        com.setCredentialPrice(totalPrice);
        item.addDiscountComposite(com);
        return true;
    }

    @Override
    public DiscountCompositeGroup createGroup(DiscountContext ctx) {
        return new DiscountCompositeGroup(new DiscountModel(getModelType()));
    }

    @Override
    public List<BasketItem> filterItems(DiscountContext ctx, DiscountEngine engine, List<BasketItem> items) {
        // Delegates to the engine's strategy and passes it a fresh group, so the filter sees this
        // rule's model.
        return engine.getStrategy().filterItems(items, createGroup(ctx));
    }
    public void register() {
        PromotionRuleRegistry.getInstance().addRule(this);
    }
}
