/*
 * Gives away, in full, every item that has manual gift switched on, recording each as a composite
 * in one MANUAL_GIFT group. apply filters the basket through the engine's strategy, walks the
 * result from last to first and calls applyManualGift on each item. When the plan is not active,
 * the first gift item makes apply return true without writing anything. register adds the rule to
 * the shared registry.
 */
package app.checkout.discount;

import app.flow.DiscountEngine;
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
import java.util.List;

public class ManualGiftRule implements DiscountStrategy {
    @Override
    public DiscountModelType getModelType() {
        return DiscountModelType.MANUAL_GIFT;
    }

    @Override
    public boolean apply(DiscountContext ctx, DiscountResult result) {
        List<BasketItem> filteredItems = filterItems(ctx, result.getDiscountPlan(), result.getBasketItems());
        if (filteredItems.isEmpty()) {
            // No candidate items means the rule does not apply and no group is created.
            return false;
        }
        DiscountCompositeGroup compositeGroup = createGroup(ctx);
        // One use is counted per apply call, regardless of the number of gifted items.
        compositeGroup.addUseCount(1);
        boolean applied = false;
        for (int i = filteredItems.size() - 1; i >= 0; i--) {
            BasketItem item = filteredItems.get(i);
            if (applyManualGift(result, item, compositeGroup)) {
                if (!result.getDiscountPlan().isActive()) {
                    return true;
                }
                applied = true;
            }
        }
        // The group is added even if no item had gift switched on, and apply then returns false.
        result.addDiscountGroup(compositeGroup);
        return applied;
    }

    private boolean applyManualGift(DiscountResult result, BasketItem item, DiscountCompositeGroup group) {
        // An inactive plan only asks whether the item qualifies, so nothing is written to it.
        if (!item.isOpenManualGift()) {
            return false;
        }
        if (!result.getDiscountPlan().isActive()) {
            return true;
        }
        BigDecimal totalPrice = item.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        BigDecimal totalMoney = item.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        DiscountComposite com = new DiscountComposite(group, item);
        com.setDiscountMode(DiscountMode.Enjoy_Promotion);
        com.setCalculateType(CalculateType.Money);
        com.setDiscountType(DiscountType.ITEM_MANUAL_GIFT);
        com.setQuantity(item.getQuantity());
        // A gift takes the whole amount: with a totalMoney of 30, the discount money is 30 and
        // nothing is left to pay. The ratio of 0 and the discount price equal to the full price
        // express the same thing per unit.
        com.setDiscount(BigDecimal.ZERO);
        com.setDiscountMoney(totalMoney);
        com.setDiscountPrice(totalPrice);
        com.setCredentialMoney(totalMoney);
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
        return engine.getStrategy().filterItems(items, createGroup(ctx));
    }
    public void register() {
        PromotionRuleRegistry.getInstance().addRule(this);
    }
}
