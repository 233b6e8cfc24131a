/*
 * Implements a product-redemption promotion: once the basket meets a requirement, counted in money
 * when getRequireType is 0 and in units otherwise, the customer gets the listed redemption
 * products at the promotion's redemption price. The PromotionFilter hooks trim and sort
 * promotions, gather candidate items and cap the use count. acceptCandidate then calls
 * matchPromotion, which builds PromotionRedemptionMatch objects one at a time: fillRedemptionMatch
 * picks the redeemed units, and tryAddMatch checks that the remaining items still cover the
 * requirement of every match, shrinking the attempt and retrying when they fall short. Each
 * accepted match becomes a DiscountCompositeGroup whose redemption composites spread the discount
 * and whose enjoy composites mark consumed items. State is shared through the
 * PromotionRedemptionContext and through the usable quantities on the BasketItems, which this code
 * changes.
 */
package app.checkout.discount2;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.PromotionRedemptionContext;
import cn.garravan.valririo.checkout.vo.PromotionRedemptionMatch;
import cn.garravan.valririo.checkout.vo.SelectBasketItem;

import app.flow.DiscountEngine;
import discount.DiscountResult;
import discount.PromotionRuleRegistry;
import app.query.PromotionQuery;
import rule.RuleRequest;
import service.PromotionService;
import app.discount2.DiscountItemFilter;
import app.discount2.PromotionFilter;
import app.util2.BasketDiscountHelper;
import app.util2.DecimalUtils;
import app.checkout.model.CartSummary;
import app.checkout.model.CountSummary;
import app.checkout.model.OrderSnapshot;
import app.checkout.model.OrderSummary;
import app.checkout.model.ProductScope;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Has no fields of its own, so nothing carries over between calls; each call's state lives in its
 * context, its matches and the basket items.
 */
public class EnjoyRedemptionRule extends PromotionFilter {

    // 消耗的商品
    private void addEnjoyComposites(RuleRequest request, Map<BasketItem, BigDecimal> consumeDict, DiscountCompositeGroup g) {
        // Every consumed item and quantity becomes one select, so each entry turns into one split
        // item carrying a composite that marks it as used by this group.
        List<SelectBasketItem> selects = new ArrayList<SelectBasketItem>();
        for (Map.Entry<BasketItem, BigDecimal> e : consumeDict.entrySet()) {
            selects.add(new SelectBasketItem(e.getKey(), e.getValue()));
        }
        // useExtItem is true here and false for redeemed units; buildSelectedItems also records
        // each split item as selected on the request.
        List<BasketItem> itemList = buildSelectedItems(request, selects, true); // 拆分商品实例
        for (int i = itemList.size() - 1; i >= 0; --i) {
            final BasketItem item = itemList.get(i);
            DiscountComposite c = new DiscountComposite(g, item);
            c.setDiscountMode(DiscountMode.Enjoy_Promotion);
            c.setCalculateType(CalculateType.MoneyAfter);
            // Consumed items get no discount at all: type NONE, a discount rate of 100 and zero
            // discount money. The composite only ties them to this group, so they cannot count
            // toward another use.
            c.setDiscountType(DiscountType.NONE);
            c.setQuantity(item.getQuantity());

            c.setDiscountPrice(BigDecimal.ZERO);
            c.setDiscount(DecimalUtils.hundred);
            c.setDiscountMoney(BigDecimal.ZERO);
            // The credential totals are read before addDiscountComposite attaches the composite
            // below.
            c.setCredentialPrice(item.getTotalPrice(g.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));
            c.setCredentialMoney(item.getTotalMoney(g.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));

            item.addDiscountComposite(c);
        }
    }

    // 被兑换的商品
    private void addRedemptionComposites(RuleRequest request, List<SelectBasketItem> selects, DiscountCompositeGroup g) {
        List<BasketItem> itemList = buildSelectedItems(request, selects, false); // 拆分商品实例
        OrderSummary promotion = (OrderSummary) request.getOrder();
        // The discount to spread is the money of the redeemed units minus one redemption price per
        // use. Example: units worth 50, a redemption price of 10 and a use count of 2 leave 30 to
        // spread.
        BigDecimal totalMoney = BasketDiscountHelper.sumTotalMoney(g.getDiscountModel(), DiscountMode.Enjoy_Promotion, null, itemList);
        BigDecimal orderMoney = totalMoney.subtract(promotion.getRedemptionPrice().multiply(new BigDecimal(g.getUseCount())));
        // curDis starts as the whole discount. At each step it holds the share for the current
        // item and then gets back the part still unassigned.
        BigDecimal curDis = orderMoney;
        for (int i = itemList.size() - 1; i >= 0; --i) {
            final BasketItem item = itemList.get(i);
            BigDecimal itemMoney = item.getTotalMoney(g.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            BigDecimal itemPrice = item.getTotalPrice(g.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            BigDecimal extIt, itDis;
            // Items are walked from last to first. Each later item takes its proportional share,
            // and item 0 takes whatever is left, so the rounded shares always add up to
            // orderMoney. Example: discount 10 over money 20, 30 and 50 gives 5 to the third item,
            // 3 to the second and the remaining 2 to the first.
            if (i == 0) {
                itDis = curDis;
            } else {
                // When the total money is zero, every later item gets a zero share, which avoids
                // dividing by zero, and the whole discount falls to item 0.
                if (totalMoney.compareTo(BigDecimal.ZERO) == 0) {
                    extIt = BigDecimal.ZERO;
                } else {
                    extIt = DecimalUtils.roundMoney(orderMoney.multiply(itemMoney).divide(totalMoney, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP));
                }
                // itDis is what remains after this item's share is taken; it becomes curDis again
                // at the end of the iteration.
                itDis = curDis.subtract(extIt);
                curDis = extIt;
            }

            DiscountComposite c = new DiscountComposite(g, item);
            c.setDiscountMode(DiscountMode.Enjoy_Promotion);
            c.setCalculateType(CalculateType.MoneyAfter);
            c.setDiscountType(DiscountType.PROMOTION_PRODUCT_REDEMPTION);
            c.setQuantity(item.getQuantity());

            // The rate is the percentage of money the customer still pays. Example: a share of 5
            // on money of 20 gives 100 - 25 = 75. Zero money gives 100.
            BigDecimal discount = itemMoney.compareTo(BigDecimal.ZERO) == 0 ? DecimalUtils.hundred :
                    DecimalUtils.scale8(DecimalUtils.hundred.subtract(curDis.divide(itemMoney, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP).multiply(DecimalUtils.hundred)));
            c.setDiscount(discount);
            c.setDiscountMoney(curDis);
            // getTotalPrice is a unit price, and money less the share, divided by quantity, is the
            // new unit price, so the difference is the discount per unit. Example: price 10,
            // quantity 2, money 20 and share 5 give 10 - 7.5 = 2.5.
            c.setDiscountPrice(itemPrice.subtract(DecimalUtils.scale6(itemMoney.subtract(curDis).divide(item.getQuantity(), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP))));
            c.setCredentialPrice(itemPrice);
            c.setCredentialMoney(itemMoney);

            item.addDiscountComposite(c);
            // Hands the unassigned remainder to the next, lower-index item.
            curDis = itDis;
        }
    }

    /**
     * Fills one line of the promotion: it draws getOptionQuantity redeemed units from the line's
     * redemption products, in list order (sortItems orders them by original price), and returns
     * true only when the whole amount was placed. Products with no basket items in the context are
     * skipped.
     */
    private boolean fillRedemptionMatch(DiscountContext context, CartSummary cartSummary, PromotionRedemptionContext redemptionContext,
                                        PromotionRedemptionMatch redemptionMatch) {
        BigDecimal redemptionAmount = cartSummary.getOptionQuantity();
        boolean limitSameProduct = redemptionContext.getPromotion().isLimitSameProduct();
        for (CountSummary product : cartSummary.getRedemptionProducts()) {
            // The value from getProductUid is the product key here. A limitSameProduct promotion
            // only considers keys listed in getLimitSameProductUids.
            if (limitSameProduct && !redemptionContext.getLimitSameProductUids().contains(product.getProductUid())) continue;
            List<BasketItem> productBasketItemList = redemptionContext.getRedemptionBasketItems().get(product.getProductUid());
            if (productBasketItemList == null || productBasketItemList.size() <= 0) continue;
            // Allocations go into a temporary dict so that, under a limitSameProduct promotion, a
            // product that cannot cover the whole amount leaves the match untouched. Other promotions
            // may combine several products to reach the amount.
            Map<BasketItem, BigDecimal> dict = new HashMap<>();
            // leave is the part of the amount these items could not cover; zero means this product
            // alone filled the line.
            BigDecimal leave = allocateBasketItems(redemptionContext, redemptionMatch, productBasketItemList, redemptionAmount, dict);
            // 如果商品维度没匹配完毕, 跳过此商品
            if (limitSameProduct && leave.compareTo(BigDecimal.ZERO) > 0)
                continue;
            for (Map.Entry<BasketItem, BigDecimal> entry : dict.entrySet()) {
                redemptionMatch.addRedemptionBasketItem(entry.getKey(), entry.getValue());
            }
            // Without limitSameProduct the shortfall carries over to the next product, so one line
            // can mix several products.
            redemptionAmount = leave;
            if (redemptionAmount.compareTo(BigDecimal.ZERO) <= 0) break;
        }
        // A false result makes matchAllGroups reject the whole match.
        return redemptionAmount.compareTo(BigDecimal.ZERO) <= 0;
    }

    /**
     * Greedily fills the dict from the items in list order, taking each item's free units up to
     * the amount still needed, and returns what is still needed. Example: need 3, free units 2 and
     * 5 give {first: 2, second: 1} and return 0. Items with exactly zero free units are skipped.
     */
    private BigDecimal allocateBasketItems(PromotionRedemptionContext context, PromotionRedemptionMatch match, List<BasketItem> basketItems,
                                           BigDecimal redemptionAmount, Map<BasketItem, BigDecimal> dict) {
        for (BasketItem basketItem : basketItems) {
            BigDecimal basketItemUnUseQty = getAvailableQuantity(basketItem, context, match);
            if (basketItemUnUseQty.compareTo(BigDecimal.ZERO) == 0) continue;
            if (basketItemUnUseQty.compareTo(redemptionAmount) <= 0) {
                dict.put(basketItem, basketItemUnUseQty);
                redemptionAmount = redemptionAmount.subtract(basketItemUnUseQty);
            } else {
                dict.put(basketItem, redemptionAmount);
                redemptionAmount = BigDecimal.ZERO;
            }
            if (redemptionAmount.compareTo(BigDecimal.ZERO) <= 0) {
                break;
            }
        }
        return redemptionAmount;
    }

    /**
     * Takes part of the requirement from one consumable item, writes the units taken into
     * itemQuantityDict and returns the requirement still open. An item with no remaining units
     * leaves the amount unchanged.
     */
    private BigDecimal consumeItemAmount(
            PromotionRedemptionContext context,
            BasketItem item,
            BigDecimal amount,
            Map<BasketItem, BigDecimal> consumeDict,
            Map<BasketItem, BigDecimal> itemQuantityDict,
            Map<PromotionRedemptionMatch, Map<BasketItem, BigDecimal>> matchDictDict) {
        BigDecimal remainQty = remainingUsableQuantity(item, consumeDict, matchDictDict);
        if (remainQty.compareTo(BigDecimal.ZERO) <= 0)
            return amount;
        OrderSummary promotion = context.getPromotion();
        // With getRequireType 0 the amount is money. Example: 30 left at a price of 10 asks for 3
        // units; if only 2 remain, 2 are taken, 20 is consumed and 10 is returned. A zero price
        // takes all remaining units and consumes nothing.
        if (promotion.getRequireType() == 0) {
            BigDecimal totalPrice = item.getTotalPrice(new DiscountModel(getModelType(), promotion), DiscountMode.Enjoy_Promotion, null);
            // The unit count derived from money is brought to a scale taken from the item's own
            // quantity through cappedScale, so fractional quantities keep their precision.
            int totalQtyLen = DecimalUtils.cappedScale(item.getQuantity());
            BigDecimal qty;
            if (totalPrice.compareTo(BigDecimal.ZERO) == 0) qty = remainQty;
            else qty = DecimalUtils.setScaleTo(amount.divide(totalPrice, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP), totalQtyLen);
            if (remainQty.compareTo(qty) > 0) remainQty = qty;
            // The money consumed comes from the units actually taken, not from the amount asked
            // for, so when the item runs short only its value is subtracted.
            BigDecimal consume = DecimalUtils.roundMoney(totalPrice.multiply(remainQty));
            itemQuantityDict.put(item, remainQty);
            amount = amount.subtract(consume);
        } else {
            // Quantity mode counts units directly. Example: 5 units required and 3 remaining take
            // 3 and return 2.
            if (remainQty.compareTo(amount) > 0) remainQty = amount;
            itemQuantityDict.put(item, remainQty);
            amount = amount.subtract(remainQty);
        }
        return amount;
    }

    /**
     * Folds nullOrNext into match by adding its quantity, each redeemed select and its expected
     * bind counts. nullOrNext's consumeDict is not carried over; when the merge follows
     * tryAddMatch, the kept match's consumeDict was already recomputed to cover both quantities.
     */
    private void mergeMatch(PromotionRedemptionMatch match, PromotionRedemptionMatch nullOrNext) {
        match.addQuantity(nullOrNext.getQuantity());
        for (SelectBasketItem s : nullOrNext.getRedemptionBasketItemDict().getDatas()) {
            match.addRedemptionBasketItem(s);
        }
        for (Map.Entry<ExpectedMatchingBindItem, Integer> entry : nullOrNext.getExpectedItemDict().entrySet()) {
            match.addExpectBindItem(entry.getKey(), entry.getValue());
        }
    }

    private List<BasketItem> filterBasketItems(DiscountContext context, List<BasketItem> basketItems) {
        List<BasketItem> items = new ArrayList<>();
        // When the redemptionSuperPromotion switch is off for the user, a copy of all items is
        // returned. When it is on, items already holding a PROMOTION_COMBO discount are dropped.
        if (!DiscountSwitch.redemptionSuperPromotion(context.getUserId())) {
            return new ArrayList<>(basketItems);
        }
        for (BasketItem item : basketItems) {
            if (item.hasDiscountType(DiscountType.PROMOTION_COMBO)) continue;
            items.add(item);
        }
        return items;
    }

    /**
     * Units an item can still give as redeemed units: usable quantity minus what this match
     * already redeems from it, minus what the context records as consumed. Lines filled earlier in
     * the same match therefore reduce what later lines can take.
     */
    private BigDecimal getAvailableQuantity(BasketItem basketItem, PromotionRedemptionContext context, PromotionRedemptionMatch match) {
        return basketItem.getUsableQuantity()
                .subtract(match.getRedemptionMatchQuantity(basketItem))
                .subtract(context.getConsumeProductQuantity(basketItem));
    }

    /**
     * Units an item can still give toward the requirement: usable quantity minus the consumeDict
     * entry, minus the pending consumption of every match already checked in this tryAddMatch
     * pass. As called from tryAddMatch, consumeDict is the incoming match's getRedemptionDict, so
     * units it redeems are not counted again as consumed. A null consumeDict is allowed.
     */
    private BigDecimal remainingUsableQuantity(BasketItem item, Map<BasketItem, BigDecimal> consumeDict, Map<PromotionRedemptionMatch, Map<BasketItem, BigDecimal>> matchDictDict) {
        BigDecimal remainQty = item.getUsableQuantity();
        if (consumeDict != null) {
            BigDecimal v = consumeDict.get(item);
            if (v != null) {
                remainQty = remainQty.subtract(v);
            }
        }
        for (Map.Entry<PromotionRedemptionMatch, Map<BasketItem, BigDecimal>> entry : matchDictDict.entrySet()) {
            Map<BasketItem, BigDecimal> dict = entry.getValue();
            BigDecimal v = dict.get(item);
            if (v != null) {
                remainQty = remainQty.subtract(v);
            }
        }
        return remainQty;
    }

    // 按商品原价升序排列, 无价格的排在最后
    private class PriceComparator implements Comparator<CountSummary> {
        /**
         * Maps each product uid to its original price in the basket, as built by
         * buildProductOriginalPrices.
         */
        private Map<Long, BigDecimal> oldDict;

        public PriceComparator(Map<Long, BigDecimal> oldDict) {
            this.oldDict = oldDict;
        }

        private BigDecimal get(long productUid) {
            BigDecimal val = oldDict.get(productUid);
            // Products missing from the map are given Integer.MAX_VALUE, so they sort after any
            // product with a smaller price.
            if (val == null) val = new BigDecimal(Integer.MAX_VALUE);
            return val;
        }

        @Override
        public int compare(CountSummary o1, CountSummary o2) {
            BigDecimal p1 = get(o1.getProductUid());
            BigDecimal p2 = get(o2.getProductUid());
            return p1.compareTo(p2);
        }
    }

    /**
     * Caps how many matches matchPromotion tries. The requirement total is measured on the
     * rule-matching items passed in, not on the whole basket.
     */
    private int calcMaxRedemptionCount(OrderSummary promotion, int maxCount, List<BasketItem> basketItems) {
        // Only wholeMulti promotions are capped by what the basket holds. For example, usable money
        // 250 (or usable quantity when getRequireType is nonzero) against a requireTotalAmount of 100
        // allows 2 uses, rounded down. A zero total keeps maxCount.
        if (!promotion.isWholeMulti()) return maxCount;
        BigDecimal totalMoney;
        if (promotion.getRequireType() == 0) {
            totalMoney = BasketDiscountHelper.sumTotalUsableMoney(new DiscountModel(getModelType(), promotion), DiscountMode.Enjoy_Promotion, null, basketItems);
        } else {
            totalMoney = BasketDiscountHelper.sumUsableQuantity(basketItems);
        }
        if (totalMoney.compareTo(BigDecimal.ZERO) == 0) return maxCount;
        // Scale 0 with ROUND_DOWN keeps only whole uses; the result is the smaller of this count
        // and maxCount.
        int count = totalMoney.divide(promotion.getRequireTotalAmount(), 0, BigDecimal.ROUND_DOWN).intValue();
        if (maxCount <= count) return maxCount;
        return count;
    }

    /**
     * Loads the product selection rule on first use and stores it on the promotion, so later calls
     * with the same promotion object make no further service call.
     */
    private ProductScope ensureRuleData(DiscountContext context, OrderSummary promotion) {
        if (promotion.getPromotionProductSelectionRule() == null) {
            promotion.setPromotionProductSelectionRule(PromotionService.getInstance()
                    .getRedemptionRuleData(promotion.getPromotionProductSelectionRuleUid(), context.getUserId()));
        }
        return promotion.getPromotionProductSelectionRule();
    }

    /**
     * Takes each redeemed quantity off the item's usable quantity, so later matches and the
     * consumption checks no longer see those units. Items that reach exactly zero are removed from
     * the context.
     */
    private void deductUsableQuantities(PromotionRedemptionMatch redemptionMatch, PromotionRedemptionContext redemptionContext) {
        for (SelectBasketItem selectBasketItem : redemptionMatch.getRedemptionBasketItemDict().getDatas()) {
            BasketItem basketItem = selectBasketItem.getBasketItem();
            basketItem.setUsableQuantity(basketItem.getUsableQuantity().subtract(selectBasketItem.getUseQuantity()));
            if (basketItem.getUsableQuantity().compareTo(BigDecimal.ZERO) == 0) {
                redemptionContext.removeBasketItem(basketItem);
            }
        }
    }

    private boolean isSameRedemptionProducts(PromotionRedemptionMatch redemptionMatch1, PromotionRedemptionMatch redemptionMatch2) {
        // Only limitSameProduct promotions compare products, so every other match counts as the
        // same one.
        // The comparison ignores order but needs equal sizes.
        if (redemptionMatch2.getPromotion().isLimitSameProduct()) {
            // Only redemptionMatch2's promotion flag is read, and membership is checked with
            // List.contains.
            List<Long> uid1s = redemptionMatch1.getRedemptionProductUids();
            List<Long> uid2s = redemptionMatch2.getRedemptionProductUids();
            if (uid1s.size() != uid2s.size()) return false;
            for (Long uid : uid1s) {
                if (!uid2s.contains(uid)) return false;
            }
        }
        return true;
    }

    /**
     * Merges the match into the first listed match with the same products, or otherwise appends
     * it. In both cases the redeemed units are then deducted from the items' usable quantities.
     */
    private void addMatchToList(List<PromotionRedemptionMatch> redemptionMatchList, PromotionRedemptionMatch redemptionMatch,
                                PromotionRedemptionContext redemptionContext) {
        boolean isMerge = false;
        for (PromotionRedemptionMatch match : redemptionMatchList) {
            if (isSameRedemptionProducts(match, redemptionMatch)) {
                mergeMatch(match, redemptionMatch);
                isMerge = true;
                break;
            }
        }
        if (!isMerge)
            redemptionMatchList.add(redemptionMatch);
        deductUsableQuantities(redemptionMatch, redemptionContext);
    }

    /**
     * Called when consumption falls short by consumeAmount. It turns some of the attempt's
     * redeemed units into consumed units so that the next attempt redeems fewer and leaves more to
     * consume. A true result makes findMatch retry; a false result ends matching.
     */
    private boolean consumeByPromotionType(PromotionRedemptionContext redemptionContext, PromotionRedemptionMatch redemptionMatch,
                                           BigDecimal consumeAmount) {
        if (redemptionContext.getPromotion().getRequireType() == 0) {
            return consumeByPrice(redemptionContext, redemptionMatch, consumeAmount);
        } else {
            return consumeByQuantity(redemptionContext, redemptionMatch, consumeAmount);
        }
    }

    private boolean consumeByPrice(PromotionRedemptionContext redemptionContext, PromotionRedemptionMatch redemptionMatch,
                                   BigDecimal consumeAmount) {
        OrderSummary promotion = redemptionContext.getPromotion();
        DiscountModel discountModel = new DiscountModel(getModelType(), promotion);
        List<SelectBasketItem> selects = redemptionMatch.getRedemptionBasketItemDict().getDatas();
        for (int i = selects.size() - 1; i >= 0; --i) {
            SelectBasketItem select = selects.get(i);
            BasketItem item = select.getBasketItem();
            // Only units that are both redeemed in this match and consumable take part, walked
            // from the last select. They are recorded as consumed in the context, so
            // getAvailableQuantity no longer offers them on the next attempt. Returning true means
            // retry, and limitSameProduct promotions always return true.
            if (redemptionContext.getConsumeBasketItems().contains(item)) {
                BigDecimal totalPrice = item.getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, null);
                int totalQtyLen = DecimalUtils.cappedScale(select.getUseQuantity());
                BigDecimal consumeQty;
                // At a zero price, one unit is marked per select that is reached.
                if (totalPrice.compareTo(BigDecimal.ZERO) == 0)
                    consumeQty = BigDecimal.ONE;
                else
                    consumeQty = DecimalUtils.setScaleTo(consumeAmount.divide(totalPrice, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP), totalQtyLen);
                // Example: shortfall 25 at price 10 asks for 2.5 units at the select's scale. A
                // select of 3 units covers it and stops the loop. A select of 1 unit marks 1,
                // reduces the shortfall to 15 and moves to the next select.
                if (select.getUseQuantity().compareTo(consumeQty) >= 0) {
                    select.setUseQuantity(consumeQty);
                    redemptionContext.addConsumeProduct(item, select.getUseQuantity());
                    consumeAmount = BigDecimal.ZERO;
                    break;
                } else {
                    redemptionContext.addConsumeProduct(item, select.getUseQuantity());
                    consumeAmount = consumeAmount.subtract(DecimalUtils.roundMoney(totalPrice.multiply(select.getUseQuantity())));
                    if (consumeAmount.compareTo(BigDecimal.ZERO) <= 0) break;
                }
            }
        }
        // A shortfall is left only when the redeemed consumable units could not cover it. That
        // case ends matching, except under limitSameProduct.
        if (consumeAmount.compareTo(BigDecimal.ZERO) <= 0 || promotion.isLimitSameProduct()) return true;
        return false;
    }

    /**
     * Same walk as consumeByPrice but in units. Example: a shortfall of 3 with a last select of 2
     * marks 2 and asks the next consumable select for 1.
     */
    private boolean consumeByQuantity(PromotionRedemptionContext redemptionContext, PromotionRedemptionMatch redemptionMatch,
                                      BigDecimal consumeAmount) {
        OrderSummary promotion = redemptionContext.getPromotion();
        List<SelectBasketItem> selects = redemptionMatch.getRedemptionBasketItemDict().getDatas();
        for (int i = selects.size() - 1; i >= 0; --i) {
            SelectBasketItem select = selects.get(i);
            BasketItem item = select.getBasketItem();
            if (redemptionContext.getConsumeBasketItems().contains(item)) {
                if (select.getUseQuantity().compareTo(consumeAmount) >= 0) {
                    select.setUseQuantity(consumeAmount);
                    redemptionContext.addConsumeProduct(item, select.getUseQuantity());
                    consumeAmount = BigDecimal.ZERO;
                    break;
                } else {
                    redemptionContext.addConsumeProduct(item, select.getUseQuantity());
                    consumeAmount = consumeAmount.subtract(select.getUseQuantity());
                    if (consumeAmount.compareTo(BigDecimal.ZERO) <= 0) break;
                }
            }
        }
        if (consumeAmount.compareTo(BigDecimal.ZERO) <= 0 || promotion.isLimitSameProduct()) return true;
        return false;
    }

    /**
     * Splits each select's quantity off its basket item against the request's DiscountResult,
     * records the split item on the request and returns the split items in select order.
     */
    private List<BasketItem> buildSelectedItems(RuleRequest request, List<SelectBasketItem> selects, boolean useExtItem) {
        DiscountResult result = request.getDiscountResult();
        List<BasketItem> itemList = new ArrayList<>();
        for (SelectBasketItem select : selects) {
            BasketItem item = BasketDiscountHelper.splitBasketItem(result, select.getBasketItem(), select.getUseQuantity(), useExtItem);
            request.addSelectedItem(item);
            itemList.add(item);
        }
        return itemList;
    }

    /**
     * Works out the requirement for one existing match, plus the incoming one when they share
     * products, and tries to cover it from consumable items. It first uses items outside
     * getSameProductUids, then same-product items. It returns the shortfall, where zero or less
     * means covered, and leaves the units taken in matchConsumeDict. productUids comes from the
     * first non-null match and limits the second pass under limitSameProduct.
     */
    private BigDecimal calcRemainingAmount(PromotionRedemptionContext context,
                                           PromotionRedemptionMatch redemptionMatch1,
                                           PromotionRedemptionMatch redemptionMatch2,
                                           Map<BasketItem, BigDecimal> consumeDict,
                                           Map<PromotionRedemptionMatch, Map<BasketItem, BigDecimal>> consumeDictDict,
                                           Map<BasketItem, BigDecimal> matchConsumeDict) {
        int factor;
        List<Long> productUids = null;
        if (redemptionMatch1 != null) {
            factor = redemptionMatch1.getQuantity();
            productUids = redemptionMatch1.getRedemptionProductUids();
        } else {
            factor = 0;
        }
        if (redemptionMatch2 != null) {
            factor += redemptionMatch2.getQuantity();
            if (productUids == null) productUids = redemptionMatch2.getRedemptionProductUids();
        }
        // A wholeMulti promotion charges the requireTotalAmount once per combined quantity: 100,
        // an existing quantity of 2 and an incoming 1 give 300. Any other charges a single
        // requireTotalAmount.
        if (!context.getPromotion().isWholeMulti()) factor = 1;
        BigDecimal consumeAmount = context.getPromotion().getRequireTotalAmount().multiply(new BigDecimal(factor));
        BigDecimal allocatedAmount = allocateToBasketItems(context, consumeAmount, consumeDict, matchConsumeDict, consumeDictDict);
        // Once the first pass covers the requirement, the same-product pass is skipped.
        if (allocatedAmount.compareTo(BigDecimal.ZERO) <= 0) return allocatedAmount;
        return allocateToSameProducts(context, allocatedAmount, consumeDict, matchConsumeDict, consumeDictDict, productUids);
    }

    /**
     * Checks whether the basket can still meet the requirement of every existing match together
     * with nextMatch. Consumption is rebuilt from scratch in list order, each match seeing only
     * units not claimed by the matches before it. nextMatch joins only the first existing match
     * with the same products. Any shortfall returns at once without changing the existing matches;
     * the new consumption is stored only after every check has passed.
     */
    private int tryAddMatch(PromotionRedemptionContext context, List<PromotionRedemptionMatch> originList, PromotionRedemptionMatch nextMatch) {
        boolean merge = false;
        final int SUCCESS = 1, FAILURE = -1, NEED_RETRY = 0;
        // Holds each checked match's tentative consumption so that later checks in this pass leave
        // those units out.
        Map<PromotionRedemptionMatch, Map<BasketItem, BigDecimal>> matchConsumeDictDict = new HashMap<>();
        for (PromotionRedemptionMatch redemptionMatch : originList) {
            PromotionRedemptionMatch sameMatch = null;
            if (!merge && isSameRedemptionProducts(redemptionMatch, nextMatch)) {
                sameMatch = nextMatch;
                merge = true;
            }
            // 重新消耗商品, 重新匹配
            Map<BasketItem, BigDecimal> matchConsumeDict = new HashMap<>();
            BigDecimal remainingAmount = calcRemainingAmount(context, redemptionMatch, sameMatch, nextMatch.getRedemptionDict(), matchConsumeDictDict, matchConsumeDict);
            if (remainingAmount.compareTo(BigDecimal.ZERO) > 0) {
                return consumeByPromotionType(context, nextMatch, remainingAmount) ? NEED_RETRY : FAILURE;
            } else {
                matchConsumeDictDict.put(redemptionMatch, matchConsumeDict);
            }
        }
        if (!merge) {
            Map<BasketItem, BigDecimal> matchConsumeDict = new HashMap<>();
            // With a null first match, the factor is nextMatch's own quantity for wholeMulti
            // promotions and 1 for any other.
            BigDecimal remainingAmount = calcRemainingAmount(context, null, nextMatch, nextMatch.getRedemptionDict(), matchConsumeDictDict, matchConsumeDict);
            if (remainingAmount.compareTo(BigDecimal.ZERO) > 0) {
                return consumeByPromotionType(context, nextMatch, remainingAmount) ? NEED_RETRY : FAILURE;
            } else {
                // nextMatch gets its consumption here because it is not in originList; the
                // existing matches get theirs in the loop below.
                nextMatch.setConsumeDict(matchConsumeDict);
            }
        }
        // 如果可以匹配, 重新计算
        for (PromotionRedemptionMatch redemptionMatch : originList) {
            Map<BasketItem, BigDecimal> matchConsumeDict = matchConsumeDictDict.get(redemptionMatch);
            if (matchConsumeDict != null) {
                redemptionMatch.setConsumeDict(matchConsumeDict);
            }
        }
        return SUCCESS;
    }

    /**
     * First allocation pass: consumes from consumable items in list order, skipping products in
     * getSameProductUids, and stops once the requirement is covered.
     */
    private BigDecimal allocateToBasketItems(
            PromotionRedemptionContext context,
            BigDecimal consumeAmount,
            Map<BasketItem, BigDecimal> consumeDict,
            Map<BasketItem, BigDecimal> itemQuantityDict,
            Map<PromotionRedemptionMatch, Map<BasketItem, BigDecimal>> matchDictDict) {
        // A limitSameProduct promotion consumes only from its redeemed products, so this pass is skipped and
        // the whole amount goes to allocateToSameProducts.
        if (context.getPromotion().isLimitSameProduct()) return consumeAmount;
        for (BasketItem item : context.getConsumeBasketItems()) {
            if (context.getSameProductUids().contains(item.getProductUid())) {
                continue;
            }
            consumeAmount = consumeItemAmount(context, item, consumeAmount, consumeDict, itemQuantityDict, matchDictDict);
            if (consumeAmount.compareTo(BigDecimal.ZERO) <= 0) break;
        }
        return consumeAmount;
    }

    /**
     * Fills the lines in order; a match is valid only if every line is fully filled. Units taken
     * by earlier lines reduce what later lines can use.
     */
    private boolean matchAllGroups(DiscountContext context, PromotionRedemptionContext redemptionContext, PromotionRedemptionMatch redemptionMatch) {
        for (CartSummary cartSummary : redemptionContext.getPromotion().getLines()) {
            if (!fillRedemptionMatch(context, cartSummary, redemptionContext, redemptionMatch))
                return false;
        }
        return true;
    }

    /**
     * Each pass builds a fresh single match and fills its redeemed units. It ends with null when
     * filling fails or the shortfall cannot be moved, returns the match on success, and otherwise
     * retries after consumeByPromotionType has marked more units as consumed in the context.
     */
    private PromotionRedemptionMatch findMatch(DiscountContext context, PromotionRedemptionContext redemptionContext, List<PromotionRedemptionMatch> redemptionMatchList) {
        OrderSummary promotion = redemptionContext.getPromotion();
        final int SUCCESS = 1, FAILURE = -1, NEED_RETRY = 0;
        do {
            PromotionRedemptionMatch redemptionMatch = new PromotionRedemptionMatch(promotion, 1, null);
            if (!matchAllGroups(context, redemptionContext, redemptionMatch))
                return null;
            int code = tryAddMatch(redemptionContext, redemptionMatchList, redemptionMatch);
            if (code == SUCCESS) return redemptionMatch;
            else if (code == FAILURE) return null;
        } while (true);
    }

    /**
     * Runs up to the capped number of findMatch rounds against one shared context. A non-multiple
     * request keeps only the first match, unmerged, and deducts nothing from usable quantities.
     */
    private List<PromotionRedemptionMatch> matchPromotion(RuleRequest request, OrderSummary promotion,
                                                          List<BasketItem> ruleItems, List<BasketItem> basketItems) {
        List<PromotionRedemptionMatch> redemptionMatchList = new ArrayList<>();
        PromotionRedemptionContext redemptionContext = new PromotionRedemptionContext(promotion, ruleItems, basketItems);
        DiscountContext context = request.getContext();
        int count = calcMaxRedemptionCount(promotion, request.getMaxCount(), ruleItems);
        for (int i = 0; i < count; ++i) {
            PromotionRedemptionMatch redemptionMatch = findMatch(context, redemptionContext, redemptionMatchList);
            if (redemptionMatch == null) break;
            if (!request.isMultiple()) {
                redemptionMatchList.add(redemptionMatch);
                break;
            } else {
                addMatchToList(redemptionMatchList, redemptionMatch, redemptionContext);
            }
        }
        // After subtracting each match's consumption from usableQuantity on the items themselves,
        // the leftover units are handed out as consumed. Under a promotion without
        // limitSameProduct they all go to the first match, because an item is removed once
        // assigned. Under a limitSameProduct one they go
        // to the first match that redeems that product. Loops run backwards because items are
        // removed by index.
        if (redemptionMatchList.size() > 0 && request.isMultiple() && !promotion.isWholeMulti()) {
            // 处理商品未用完的情况
            for (int i = redemptionContext.getConsumeBasketItems().size() - 1; i >= 0; --i) {
                // Walks the remaining consumable items and subtracts every match's consumption of
                // each one from its usable quantity.
                BasketItem item = redemptionContext.getConsumeBasketItems().get(i);
                for (PromotionRedemptionMatch redemptionMatch : redemptionMatchList) {
                    BigDecimal qty = redemptionMatch.getConsumeDict().get(item);
                    if (qty != null) {
                        item.setUsableQuantity(item.getUsableQuantity().subtract(qty));
                    }
                }
                if (item.getUsableQuantity().compareTo(BigDecimal.ZERO) <= 0) {
                    redemptionContext.getConsumeBasketItems().remove(i);
                }
            }
            for (PromotionRedemptionMatch redemptionMatch : redemptionMatchList) {
                List<Long> productUids = redemptionMatch.getRedemptionProductUids();
                for (int i = redemptionContext.getConsumeBasketItems().size() - 1; i >= 0; --i) {
                    BasketItem item = redemptionContext.getConsumeBasketItems().get(i);
                    if (!promotion.isLimitSameProduct() || productUids.contains(item.getProductUid())) {
                        // The item's whole leftover usable quantity is added to this match's
                        // consumption, and the item is removed so that no later match receives it.
                        redemptionMatch.addConsumeQty(item, item.getUsableQuantity());
                        redemptionContext.getConsumeBasketItems().remove(i);
                    }
                }
            }
        }
        return redemptionMatchList;
    }

    /**
     * Second allocation pass: consumes only from products in getSameProductUids, in list order,
     * and stops once the requirement is covered.
     */
    private BigDecimal allocateToSameProducts(
            PromotionRedemptionContext context,
            BigDecimal consumeAmount,
            Map<BasketItem, BigDecimal> consumeDict,
            Map<BasketItem, BigDecimal> itemQuantityDict,
            Map<PromotionRedemptionMatch, Map<BasketItem, BigDecimal>> matchDictDict,
            List<Long> productUids) {
        for (BasketItem item : context.getConsumeBasketItems()) {
            long productUid = item.getProductUid();
            // Skips products outside getSameProductUids, and under a limitSameProduct promotion also
            // products the match does not redeem.
            if (!context.getSameProductUids().contains(productUid) || !(!context.getPromotion().isLimitSameProduct() || productUids.contains(productUid)))
                continue;
            consumeAmount = consumeItemAmount(context, item, consumeAmount, consumeDict, itemQuantityDict, matchDictDict);
            if (consumeAmount.compareTo(BigDecimal.ZERO) <= 0) break;
        }
        return consumeAmount;
    }

    @Override
    public void sortItems(DiscountContext context, DiscountEngine engine, List<OrderSnapshot> promotions) {
        // An empty list returns before the super implementation runs.
        if (promotions.size() <= 0) return;
        super.sortItems(context, engine, promotions);
        List<BasketItem> basketItems = context.getBasket().getBasketItems();
        Map<Long, BigDecimal> oldDict = buildProductOriginalPrices(basketItems);
        for (OrderSnapshot promotion : promotions) {
            for (CartSummary cartSummary : ((OrderSummary) promotion).getLines()) {
                // Cheapest basket products come first, so fillRedemptionMatch redeems them first.
                // Collections.sort is stable, so products with equal prices keep their previous
                // order.
                Collections.sort(cartSummary.getRedemptionProducts(), new PriceComparator(oldDict));
            }
        }
    }

    /**
     * The first item seen for each product sets its price; later items of the same product are
     * ignored. Prices are read with a null discount model.
     */
    private Map<Long, BigDecimal> buildProductOriginalPrices(List<BasketItem> basketItems) {
        Map<Long, BigDecimal> oldDict = new HashMap<>();
        for (BasketItem item : basketItems) {
            long productUid = item.getProductUid();
            if (oldDict.containsKey(productUid)) continue;
            BigDecimal originPrice = item.getTotalOriginalPrice(null, DiscountMode.Enjoy_Promotion, null);
            oldDict.put(productUid, originPrice);
        }
        return oldDict;
    }

    @Override
    public boolean acceptCandidate(RuleRequest request) {
        DiscountContext context = request.getContext();
        DiscountResult result = request.getDiscountResult();
        OrderSummary promotion = (OrderSummary) request.getOrder();
        List<BasketItem> ruleItems = request.getItems();
        ExpectedMatchingRuleItem expectedRuleItem = request.getExpectedItem();
        // matchItems are the items that pass the product selection rule. They measure the
        // requirement and cap the count in matchPromotion, while basketItems is passed to the
        // context separately.
        List<BasketItem> matchItems = DiscountItemFilter.filterItems(ruleItems, ensureRuleData(context, promotion), promotion);
        if (matchItems.size() <= 0) {
            // Each rejection path records a BasketItem reason through addPromotionIfAllowed before
            // returning false.
            result.getDiscountPlan().addPromotionIfAllowed(result, new PromotionReason(promotion, PromotionReasonType.BasketItem));
            return false;
        }
        List<BasketItem> basketItems = filterBasketItems(context, ruleItems);
        if (basketItems.size() <= 0) {
            result.getDiscountPlan().addPromotionIfAllowed(result, new PromotionReason(promotion, PromotionReasonType.BasketItem));
            return false;
        }
        List<PromotionRedemptionMatch> redemptionMatchList = matchPromotion(request, promotion, matchItems, basketItems);
        if (redemptionMatchList.isEmpty()) {
            result.getDiscountPlan().addPromotionIfAllowed(result, new PromotionReason(promotion, PromotionReasonType.BasketItem));
            return false;
        } else if (request.isMultiple()) {
            for (PromotionRedemptionMatch redemptionMatch : redemptionMatchList) {
                // Each match gets its own group on a cloned promotion, with a use count equal to
                // the match quantity. Redeemed units are split and priced before consumed units.
                DiscountCompositeGroup group = createCompositeGroup(context, promotion, true);
                group.addUseCount(redemptionMatch.getQuantity());
                if (expectedRuleItem != null) {
                    group.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedRuleItem, redemptionMatch.getExpectMatchCount()));
                }
                addRedemptionComposites(request, redemptionMatch.getRedemptionBasketItemDict().getDatas(), group);
                addEnjoyComposites(request, redemptionMatch.getConsumeDict(), group);
                result.addDiscountGroup(group);
            }
        }
        return true;
    }

    /**
     * Filters items through the engine strategy using a group on the uncloned promotion. It drops
     * items with zero money, then keeps only items whose product passes the selection rule or
     * appears as a redemption product in any line. An empty list returns early.
     */
    @Override
    public List<BasketItem> collectBasketItems(DiscountContext context, DiscountEngine engine, OrderSnapshot order, List<BasketItem> basketItems,
                                               ExpectedMatchingRuleItem expectedItem) {
        OrderSummary promotion = (OrderSummary) order;
        DiscountCompositeGroup g = createCompositeGroup(context, promotion, false);
        List<BasketItem> retList = engine.getStrategy().filter(basketItems, g);
        // Walks backwards so that removing by index does not skip the next item.
        for (int i = retList.size() - 1; i >= 0; --i) {
            BasketItem item = retList.get(i);
            BigDecimal money = item.getTotalMoney(g.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            if (BigDecimal.ZERO.compareTo(money) == 0) retList.remove(i);
        }
        if (retList.size() <= 0) return retList;
        List<Long> productIds = new ArrayList<>();
        for (BasketItem item : DiscountItemFilter.filterItems(retList, ensureRuleData(context, promotion), order)) {
            productIds.add(item.getProductUid());
        }
        for (CartSummary cart : promotion.getLines()) {
            for (CountSummary product : cart.getRedemptionProducts()) {
                productIds.add(product.getProductUid());
            }
        }
        for (int i = retList.size() - 1; i >= 0; --i) {
            BasketItem item = retList.get(i);
            if (!productIds.contains(item.getProductUid())) {
                retList.remove(i);
            }
        }
        return retList;
    }

    /**
     * Walks promotions from the end, since entries are removed or replaced by index. A promotion
     * stays only if some basket item passes its selection rule and every line keeps at least one
     * redemption product present in the basket. Example: lines offering {A, B} and {C} against a
     * basket with A only drop the promotion, because the second line is left empty.
     */
    @Override
    public void applyLimits(DiscountContext context, DiscountEngine engine, List<OrderSnapshot> promotions) {
        // 限制参与的货品
        List<BasketItem> basketItems = context.getBasket().getBasketItems();
        List<Long> basketProducts = BasketDiscountHelper.listDistinctProductUids(basketItems);
        for (int i = promotions.size() - 1; i >= 0; --i) {
            OrderSummary promotion = (OrderSummary) promotions.get(i);
            if (DiscountItemFilter.filterItems(basketItems, ensureRuleData(context, promotion), promotion).size() > 0) { // 判断是否匹配了商品
                List<CartSummary> carts = new ArrayList<>();
                Iterator<CartSummary> iterator = promotion.getLines().iterator();
                while (iterator.hasNext()) {
                    CartSummary cart = iterator.next();
                    List<CountSummary> countSummaries = new ArrayList<>();
                    for (CountSummary countSummary : cart.getRedemptionProducts()) {
                        if (basketProducts.contains(countSummary.getProductUid()))
                            countSummaries.add(countSummary);
                    }
                    if (countSummaries.size() <= 0) {
                        // 没有一个购物车商品在规则内, 此规则不能参与
                        carts.clear();
                        break;
                    }
                    // Lines and the promotion are cloned before trimming, so the original
                    // promotion object keeps its full product lists.
                    CartSummary copy = cart.clone();
                    copy.setRedemptionProducts(countSummaries);
                    carts.add(copy);
                }
                if (carts.size() > 0) {
                    OrderSummary newPromotion = (OrderSummary) promotion.clone();
                    newPromotion.setLines(carts);
                    promotions.set(i, newPromotion);
                } else {
                    engine.addPromotionReason(new PromotionReason(promotion, PromotionReasonType.BasketItem));
                    promotions.remove(i);
                }
            } else {
                engine.addPromotionReason(new PromotionReason(promotion, PromotionReasonType.BasketItem));
                promotions.remove(i);
            }
        }
    }

    @Override
    public int getMaxApplyCount(DiscountContext context, DiscountResult result, OrderSnapshot order, ExpectedMatchingRuleItem expectedItem) {
        OrderSummary promotion = (OrderSummary) order;
        Integer count = promotion.getLimitTimes();
        // A null limitTimes allows one use.
        return count == null ? 1 : count;
    }

    /**
     * With copy true the group holds a clone of the order. The customer-discount check still reads
     * the rule from the order passed in.
     */
    @Override
    public DiscountCompositeGroup createCompositeGroup(DiscountContext context, OrderSnapshot order, boolean copy) {
        OrderSnapshot promotion = copy ? order.clone() : order;
        DiscountModel model = new DiscountModel(getModelType(), promotion);
        DiscountCompositeGroup g = new DiscountCompositeGroup(model);
        // 会员折扣
        if (order.getRule().isCustomerDiscountEnabled()) {
            g.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
        }
        // The combined models, which list other discounts the group works with, are added only
        // while openSuperPromotion is off. The redemption switch then adds six promotion types and
        // the third-discount switch adds THIRD_DISCOUNT.
        if (!DiscountSwitch.openSuperPromotion(context.getUserId())) {
            if (DiscountSwitch.redemptionSuperPromotion(context.getUserId())) {
                g.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_GIFT));
                g.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_COMBO));
                g.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE));
                g.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_PRODUCT_DISCOUNT));
                g.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_GRADIENT_DISCOUNT));
                g.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_CASH_BACK));
            }
            if (DiscountSwitch.thirdDiscountSuperPromotion(context.getUserId())) {
                g.addCombinedDiscountModel(new DiscountModel(DiscountModelType.THIRD_DISCOUNT));
            }
        }
        return g;
    }

    @Override
    public <T extends OrderSnapshot> List<T> queryPromotions(PromotionQuery query) {
        // The service result is cast through a raw List to the caller's element type without a
        // check.
        return (List<T>) (List) PromotionService.getInstance().getPromotionProductRedemptionGroups(query);
    }

    public void register() {
        // Adds this instance to the singleton rule registry.
        PromotionRuleRegistry.getInstance().addRule(this);
    }

    @Override
    public DiscountModelType getModelType() {
        return DiscountModelType.PROMOTION_PRODUCT_REDEMPTION;
    }

}
