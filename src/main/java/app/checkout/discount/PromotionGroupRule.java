/*
 * Prices bundles of basket items at a fixed group price. apply loads the enabled PROMOTION_GROUP
 * rule item and narrows the basket, first through the engine's strategy and then through a
 * BasketFilterContext filter. For each bind item, matchRepeatedly fills as many bundles as stock
 * allows, up to the bind item's match count. reserveMatchedItems then splits the matched
 * quantities off and removes them from the candidate list, so later bind items cannot reuse them.
 * applyPromotionGroup spreads the gap between the items' money and the expected price over those
 * items. When the plan is not active, the first bind item that matches ends apply without changing
 * anything.
 */
package app.checkout.discount;

import app.util2.BasketDiscountHelper;
import app.discount2.BasketFilter;
import app.flow.DiscountEngine;
import app.util2.DecimalUtils;
import cn.garravan.valririo.checkout.vo.BasketFilterContext;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.EnjoyPromotionType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionGroupMatch;
import discount.DiscountResult;
import discount.PromotionRuleRegistry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PromotionGroupRule implements DiscountStrategy {
    @Override
    public DiscountModelType getModelType() {
        return DiscountModelType.PROMOTION_GROUP;
    }

    @Override
    public boolean apply(DiscountContext ctx, DiscountResult result) {
        ExpectedMatchingRuleItem matchingRuleItem = ctx.getExpectedRule().getEnableRuleItem(getModelType(), 0L);
        // The rule item is looked up by this model type with key 0L; if it is missing or has no
        // bind items, the rule does not apply.
        if (matchingRuleItem == null || matchingRuleItem.getBindItems().size() <= 0) {
            return false;
        }
        List<BasketItem> basketItems = filterItems(ctx, result.getDiscountPlan(), result.getBasketItems());
        BasketFilterContext basketCtx = new BasketFilterContext(ctx, result,  basketItems, this, null, matchingRuleItem);
        List<BasketItem> filteredItems = BasketFilter.filterItems(basketCtx);
        if (filteredItems.size() <= 0) {
            return false;
        }
        DiscountEngine discountEngine = result.getDiscountPlan();
        boolean applied = false;
        for (ExpectedMatchingBindItem bindItem : matchingRuleItem.getBindItems()) {
            PromotionGroupMatch match = new PromotionGroupMatch(bindItem, 0);
            // The bind item is skipped when not even one full bundle can be formed from the
            // remaining candidates.
            if (!matchRepeatedly(ctx, match, filteredItems)) {
                continue;
            }
            if (!discountEngine.isActive()) {
                applied = true;
                break;
            }
            // Reserving must come first, because pricing reads the match's item map, which
            // reserveMatchedItems replaces with the split-off items and their quantities.
            reserveMatchedItems(result, match, filteredItems);
            applyPromotionGroup(ctx, result, match, matchingRuleItem);
            applied = true;
        }
        return applied;
    }

    private boolean matchRepeatedly(DiscountContext ctx, PromotionGroupMatch match, List<BasketItem> filteredItems) {
        boolean matchResult = true;
        // The loop body is empty and the condition does the work: each pass tries one more bundle
        // and stops at the match count or at the first failed attempt. For example, with a match
        // count of 3 and stock for 2 bundles, the quantity ends at 2 and the method returns true;
        // it returns false when no bundle matched.
        for (int i = 1; i <= match.getBingItem().getMatchCount()
                && matchRuleItems(ctx, match, filteredItems); i++) {
        }
        return match.getQuantity() <= 0 ? false : matchResult;
    }

    /**
     * One bundle attempt. For each expected line, quantities are taken greedily from matching
     * items in list order: a need of 3 with item A having 2 available and item B 5 takes 2 from A
     * and 1 from B. Takes are collected on a temporary match, so if any line falls short, nothing
     * is merged.
     */
    private boolean matchRuleItems(DiscountContext ctx, PromotionGroupMatch match, List<BasketItem> filteredItems) {
        PromotionGroupMatch matchItem = new PromotionGroupMatch(match.getBingItem(), 1);
        for (ExpectedMatchingBasketItem expectedItem : matchItem.getBingItem().getBasketItems().getDatas()) {
            BigDecimal qtyToMatch = expectedItem.getQuantity();
            for (BasketItem item : filteredItems) {
                if (!expectedItem.isMatch(item, EnjoyPromotionType.Both)) {
                    continue;
                }
                // Available quantity is the usable quantity minus what earlier bundles and this
                // attempt already took, so no unit is counted twice across lines or bundles.
                BigDecimal availableQty = availableQuantity(item, match, matchItem);
                if (availableQty.compareTo(BigDecimal.ZERO) == 0) {
                    continue;
                }
                if (qtyToMatch.compareTo(availableQty) <= 0) {
                    matchItem.addItemQty(item, qtyToMatch);
                    qtyToMatch = BigDecimal.ZERO;
                    break;
                }
                matchItem.addItemQty(item, availableQty);
                qtyToMatch = qtyToMatch.subtract(availableQty);
            }
            if (qtyToMatch.compareTo(BigDecimal.ZERO) > 0) {
                return false;
            }
        }
        mergeMatch(match, matchItem);
        return true;
    }

    /**
     * Per-item quantities are added into the running match, and the bundle count grows by the
     * temporary match's quantity, which is 1.
     */
    private void mergeMatch(PromotionGroupMatch match, PromotionGroupMatch matchItem) {
        for (Map.Entry<BasketItem, BigDecimal> itemEntry : matchItem.getBasketItemSort().entrySet()) {
            match.addItemQty(itemEntry.getKey(), itemEntry.getValue());
        }
        match.setQuantity(match.getQuantity() + matchItem.getQuantity());
    }

    private BigDecimal availableQuantity(BasketItem basketItem, PromotionGroupMatch match,
                                         PromotionGroupMatch matchItem) {
        return basketItem.getUsableQuantity()
                .subtract(match.getItemQty(basketItem))
                .subtract(matchItem.getItemQty(basketItem));
    }

    /**
     * Each matched quantity is split off into a basket item by the helper. The returned item is
     * recorded with its own quantity and removed from the candidate list that later bind items
     * use.
     */
    private void reserveMatchedItems(DiscountResult result, PromotionGroupMatch match,
                                   List<BasketItem> filteredItems) {
        Map<BasketItem, BigDecimal> allocatedItems = new HashMap<>();
        for (Map.Entry<BasketItem, BigDecimal> itemEntry : match.getBasketItemSort().entrySet()) {
            BasketItem basketItem = BasketDiscountHelper.splitBasketItem(result, itemEntry.getKey(), itemEntry.getValue(), false);
            allocatedItems.put(basketItem, basketItem.getQuantity());
            filteredItems.remove(basketItem);
        }
        match.setBasketItemSort(allocatedItems);
    }

    private void applyPromotionGroup(DiscountContext ctx, DiscountResult result, PromotionGroupMatch match,
                                     ExpectedMatchingRuleItem ruleItem) {
        DiscountCompositeGroup compositeGroup = createGroup(ctx);
        compositeGroup.addUseCount(1);
        ExpectedMatchedRuleItem matchedRuleItem = new ExpectedMatchedRuleItem(ruleItem, match.getQuantity());
        matchedRuleItem.getBindItemDict().put(match.getBingItem(), match.getQuantity());
        compositeGroup.addExpectedRuleItem(matchedRuleItem);
        // The group price is the expected price times the number of bundles: 25 × 2 = 50. With
        // items worth 70, groupDiscount = 70 − 50 = 20.
        BigDecimal groupPrice = match.getBingItem().getExpectPrice().multiply(new BigDecimal(match.getQuantity()));
        Set<BasketItem> basketItems = match.getBasketItemSort().keySet();
        BigDecimal totalMoney = BasketDiscountHelper.sumTotalMoney(compositeGroup.getDiscountModel(), null, null, basketItems);
        BigDecimal groupDiscount = totalMoney.subtract(groupPrice);
        BigDecimal outstanding = totalMoney;
        BigDecimal remainingDiscount = groupDiscount;
        // Each item gets a proportional share: 30 out of 70 gives 20 × 30 / 70 ≈ 8.57. The item
        // after which the outstanding money reaches zero takes the remainder, so the shares add up
        // to exactly 20. Items with zero money get 0.
        for (BasketItem basketItem : basketItems) {
            BigDecimal itemMoney = basketItem.getTotalMoney(compositeGroup.getDiscountModel(), null, null);
            outstanding = outstanding.subtract(itemMoney);
            if (outstanding.compareTo(BigDecimal.ZERO) == 0) {
                allocateGroupDiscount(result, compositeGroup, basketItem, remainingDiscount);
                remainingDiscount = BigDecimal.ZERO;
                continue;
            }
            BigDecimal discountAmount = itemMoney.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO
                    : DecimalUtils.roundMoney(groupDiscount.multiply(itemMoney).divide(totalMoney, DecimalUtils.divideScale, RoundingMode.HALF_UP));
            allocateGroupDiscount(result, compositeGroup, basketItem, discountAmount);
            remainingDiscount = remainingDiscount.subtract(discountAmount);
        }
        result.addDiscountGroup(compositeGroup);
    }

    private void allocateGroupDiscount(DiscountResult result, DiscountCompositeGroup group, BasketItem item,
                               BigDecimal discountAmount) {
        BigDecimal unitPrice = item.getTotalPrice(group.getDiscountModel(), null, null);
        BigDecimal originalAmount = item.getTotalMoney(group.getDiscountModel(), null, null);
        DiscountComposite com = new DiscountComposite(group, item);
        com.setCalculateType(CalculateType.Money);
        com.setDiscountType(DiscountType.PROMOTION_GROUP);
        com.setQuantity(item.getQuantity());
        // The ratio is the part left to pay as a percentage: (30 − 8.57) / 30 × 100 ≈ 71.43. An
        // item with zero money gets 100.
        BigDecimal discountRatio = originalAmount.compareTo(BigDecimal.ZERO) == 0 ? DecimalUtils.hundred : DecimalUtils.scale8(originalAmount.subtract(discountAmount).divide(originalAmount, DecimalUtils.divideScale, RoundingMode.HALF_UP).multiply(DecimalUtils.hundred));
        com.setDiscount(discountRatio);
        com.setDiscountMoney(discountAmount);
        // The discount price is the discount amount per unit of the item's quantity.
        com.setDiscountPrice(DecimalUtils.scale6(discountAmount.divide(item.getQuantity(), DecimalUtils.divideScale, RoundingMode.HALF_UP)));
        com.setCredentialPrice(unitPrice);
        com.setCredentialMoney(originalAmount);
        com.setDiscountMode(DiscountMode.Enjoy_Promotion);
        item.addDiscountComposite(com);
    }

    @Override
    public List<BasketItem> filterItems(DiscountContext ctx, DiscountEngine engine, List<BasketItem> items) {
        return engine.getStrategy().filterItems(items, createGroup(ctx));
    }

    @Override
    public DiscountCompositeGroup createGroup(DiscountContext ctx) {
        // Each group lists the manual discount and manual gift models as combined models alongside
        // its own. filterItems builds its group the same way before passing it to the strategy.
        DiscountCompositeGroup group = new DiscountCompositeGroup(new DiscountModel(getModelType()));
        group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.MANUAL_DISCOUNT));
        group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.MANUAL_GIFT));
        return group;
    }
    public void register() {
        PromotionRuleRegistry.getInstance().addRule(this);
    }
}
