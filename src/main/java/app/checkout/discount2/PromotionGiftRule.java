/*
 * Matches gift promotions against basket items and records the resulting discounts as composites
 * on those items. sortItems and applyLimits order and prune candidate rules, collectBasketItems
 * narrows the basket for a rule, getMaxApplyCount caps repetitions, and acceptCandidate runs the
 * matching loop. Each rule is matched through a MatchState whose kind, chosen by which rule fields
 * are set, selects one of three strategies; each strategy fills a PromotionGiftMatch with gift
 * quantities first and require quantities second. When applying, each success lowers the items'
 * usable quantities so later rounds see less, and at the end the matched items are split off and
 * given composites.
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
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.EnjoyPromotionType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionGiftMatch;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;

import app.checkout.model.OrderSnapshot;
import app.checkout.model.PriceRule;
import app.checkout.model.ProductScope;
import app.discount2.DiscountItemFilter;
import app.discount2.DiscountPriorityComparator;
import app.discount2.PromotionFilter;
import app.flow.DiscountEngine;
import app.query.PromotionQuery;
import rule.RuleRequest;
import service.PromotionService;
import app.util2.BasketDiscountHelper;
import app.util2.DecimalUtils;
import discount.DiscountResult;
import discount.PromotionRuleRegistry;
import discount.SortOrder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields of its own, so the per-rule matching data lives in a MatchState built fresh for
 * each acceptCandidate call.
 */
public class PromotionGiftRule extends PromotionFilter {

    /**
     * Mutable working set for one acceptCandidate call: the candidate items still open for
     * matching, the running remaining target and the products already counted. Only the item view
     * that matches kind is filled, and removeItem keeps that view in step as items run out.
     */
    private class MatchState {


        /**
         * Copied from the rule's promotionType; matchRequireItem treats 1 as product counting, 2
         * as money and anything else as units, while matchGiftByAmount and matchRequireByAmount
         * count products for any value except 0.
         */
        private int mode;
        /**
         * Kind 3 only: items in the scope from filterRequireItems, which matchGiftItems draws
         * gifts from.
         */
        private List<BasketItem> primaryItems;
        /**
         * Kind 3 only: items in the scope from filterGiftItems, which matchLeftoverRequire draws
         * requirements from, walking it backwards.
         */
        private List<BasketItem> secondaryItems;
        /**
         * Kind 1 only: items grouped by product uid, matched against the rule's per-product count
         * maps.
         */
        private Map<Long, List<BasketItem>> productBaskets;
        /**
         * Kind 2 only: items chosen by filterBasketItemsByProduct, one list shared by the gift
         * pass and the require pass.
         */
        private List<BasketItem> items;
        /**
         * 已用产品uid
         */
        private List<Long> usedProductUids;

        /**
         * 剩余待满足的数量或金额
         */
        private BigDecimal remaining;
        /**
         * 3 when both selection-and-count fields are set, 2 when both option quantities are set,
         * otherwise 1; matchByKind and removeItem dispatch on it.
         */
        private int kind;

        /**
         * Called once an item's usable quantity reaches zero so that later rounds no longer see
         * it. For kind 1 an emptied product group is also removed from the map, which lets
         * matchProductKind's isEmpty check end matching once every group is used up.
         */
        public void removeItem(BasketItem item) {
            if (kind == 3) {
                primaryItems.remove(item);
                secondaryItems.remove(item);
            } else if (kind == 2) {
                items.remove(item);
            } else {
                List<BasketItem> pbs = productBaskets.get(item.getProductUid());
                if (pbs != null) {
                    pbs.remove(item);
                    if (pbs.isEmpty()) {
                        productBaskets.remove(item.getProductUid());
                    }
                }
            }
        }

        public List<BasketItem> getPrimaryItems() {
            return primaryItems;
        }

        public List<BasketItem> getSecondaryItems() {
            return secondaryItems;
        }


        public Map<Long, List<BasketItem>> getProductBaskets() {
            return productBaskets;
        }

        public List<BasketItem> getItems() {
            return items;
        }

        public int getMode() {
            return mode;
        }

        public BigDecimal getRemaining() {
            return remaining;
        }

        public List<Long> getUsedProductUids() {
            return usedProductUids;
        }

        public int getKind() {
            return kind;
        }

        public void setPrimaryItems(List<BasketItem> primaryItems) {
            this.primaryItems = primaryItems;
        }

        public void setSecondaryItems(List<BasketItem> secondaryItems) {
            this.secondaryItems = secondaryItems;
        }

        public void setProductBaskets(Map<Long, List<BasketItem>> productBaskets) {
            this.productBaskets = productBaskets;
        }

        public void setItems(List<BasketItem> items) {
            this.items = items;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setRemaining(BigDecimal remaining) {
            this.remaining = remaining;
        }

        public void setUsedProductUids(List<Long> usedProductUids) {
            this.usedProductUids = usedProductUids;
        }

        public void setKind(int kind) {
            this.kind = kind;
        }
    }


    /**
     * Orders items by the total money of all items sharing their product uid, lowest total first,
     * so passes that read from the front reach the lowest totals first; ties keep the order of the
     * result's full basket list. Example: product A with items of 10 and 15 totals 25, product B
     * with one item of 20 totals 20, so B's item sorts before both A items, which stay in basket
     * order.
     */
    private class ProductMoneyComparator<T extends BasketItem> implements Comparator<BasketItem> {
        /**
         * Sum of item money per product uid over the list being sorted; every compared item has an
         * entry because the sums are built from that same list.
         */
        private Map<Long, BigDecimal> productMoneys = new HashMap<>();
        /**
         * Position of each item in the full basket list, used only to break ties.
         */
        private Map<BasketItem, Integer> itemMap = new HashMap<>();

        public ProductMoneyComparator(List<BasketItem> orderBasketItems, List<BasketItem> items) {
            for (int i = 0; i < orderBasketItems.size(); i++) {
                itemMap.put(orderBasketItems.get(i), i);
            }

            for (BasketItem item : items) {
                BigDecimal money = item.getTotalMoney(null, null, null);
                long productUid = item.getProductUid();
                BigDecimal value = productMoneys.get(productUid);
                if (value == null) {
                    value = BigDecimal.ZERO;
                }
                productMoneys.put(productUid, value.add(money));
            }
        }

        @Override
        public int compare(BasketItem s1, BasketItem s2) {
            int flag = productMoneys.get(s1.getProductUid()).compareTo(productMoneys.get(s2.getProductUid()));
            if (flag == 0) {
                // Both items are looked up in the basket list, so sorting relies on every sorted
                // item appearing there.
                flag = itemMap.get(s1) - itemMap.get(s2);
            }
            return flag;
        }
    }


    /**
     * Orders rule snapshots by a precomputed amount, highest first; compare is fully overridden,
     * so the inherited priority ordering is not consulted.
     */
    private class MatchAmountComparator<T extends OrderSnapshot> extends DiscountPriorityComparator<T> {
        private Map<T, BigDecimal> amounts;

        public MatchAmountComparator(DiscountContext context, List<T> orderSnapshots, Map<T, BigDecimal> amounts) {
            super(context, orderSnapshots);
            this.amounts = amounts;
        }

        @Override
        public int compare(T s1, T s2) {
            // Every snapshot being sorted needs an entry in amounts; buildPromotionPriorities
            // supplies one for each snapshot of the same list.
            int flag = amounts.get(s1).compareTo(amounts.get(s2));
            // Negation turns ascending BigDecimal order into descending, so an amount of 50 sorts
            // before 20.
            flag *= -1;
            return flag;
        }
    }


    /**
     * 创建匹配状态
     *
     * @param context
     * @param rule
     * @param items
     * @return
     */
    private MatchState createMatchState(DiscountContext context, PriceRule rule, List<BasketItem> items) {
        // Called after sortBasketItems so the lists built here are drawn from the already sorted
        // items. The field pairs are checked in this order, so a rule that has both pairs set is
        // treated as kind 3.
        MatchState state = new MatchState();
        if (rule.getBasketSelectionAndCount() != null && rule.getGiftSelectionAndCount() != null) {
            state.setKind(3);
            state.setPrimaryItems(filterRequireItems(context, rule, items));
            state.setSecondaryItems(filterGiftItems(context, rule, items));
        } else if (rule.getGiftProductOptionQuantity() != null && rule.getBasketProductOptionQuantity() != null) {
            state.setKind(2);
            // Unlike kind 3, only one list is kept here, and both the gift pass and the require
            // pass read from it.
            state.setItems(filterBasketItemsByProduct(context, rule, items));
        } else {
            // Kind 1 is also the fallback whenever neither pair of fields is complete.
            state.setKind(1);
            Map<Long, List<BasketItem>> productBaskets = BasketDiscountHelper.groupByProductUid(items);
            state.setProductBaskets(productBaskets);
        }
        // The promotionType becomes the mode that matchRequireItem, matchGiftByAmount and
        // matchRequireByAmount branch on.
        state.setMode(rule.getPromotionType());

        return state;
    }

    /**
     * Adds as much of one item to the require side as the current target allows and reports
     * whether the target is now fully met. It is the per-item step of matchLeftoverRequire, which
     * sets remaining and usedProductUids before the first call.
     */
    private boolean matchRequireItem(PromotionGiftMatch match, MatchState state, ExpectedMatchingBindItem bindItem, BasketItem basketItem) {
        // Normal enjoy type, so the bind item's normal-side entries limit what this item can give.
        BigDecimal quantity = getMatchableQuantity(basketItem, match, bindItem, EnjoyPromotionType.Normal);
        // An item with nothing left changes neither the state nor the match.
        if (quantity.compareTo(BigDecimal.ZERO) == 0) {
            return false;
        }
        // In mode 1 (the rule promotionType), remaining counts distinct products, not units. A new product
        // costs one and is refused once remaining is zero. A product already counted keeps adding
        // all its matchable quantity. This branch never returns true, so the caller checks
        // remaining itself.
        if (state.getMode() == 1) {
            long productUid = basketItem.getProductUid();
            if (!state.getUsedProductUids().contains(productUid)) {
                if (state.getRemaining().compareTo(BigDecimal.ZERO) <= 0) {
                    return false;
                }
                state.getUsedProductUids().add(productUid);
                state.setRemaining(state.getRemaining().subtract(BigDecimal.ONE));
            }
            match.addRequire(basketItem, quantity);
        } else if (state.getMode() == 2) {
            // In money mode remaining is an amount. Worked example: remaining 100 and a base price
            // of 30 give 3.33 units before the item's quantity scale is applied; if scaling yields
            // 3, taking 3 units subtracts 90 and leaves 10, so the method returns false and the
            // caller moves to the next item.
            BigDecimal basePrice = basketItem.getTotalPrice(null, null, null);
            BigDecimal maxQuantity = state.getRemaining().divide(
                    basePrice, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
            maxQuantity = DecimalUtils.setScaleTo(maxQuantity, DecimalUtils.cappedScale(basketItem.getQuantity()));
            if (quantity.compareTo(maxQuantity) > 0) {
                quantity = maxQuantity;
            }
            // The rounded money of the units actually taken is subtracted, so remaining can land
            // below zero, and the test below treats that as met.
            state.setRemaining(state.getRemaining().subtract(DecimalUtils.roundMoney(basePrice.multiply(quantity))));
            match.addRequire(basketItem, quantity);
            if (state.getRemaining().compareTo(BigDecimal.ZERO) <= 0) {
                return true;
            }
        } else {
            // Unit mode caps quantity at remaining. Example: remaining 5 and an item offering 3
            // take 3 and leave 2 (false); a next item offering 4 is capped to 2, leaving 0 (true).
            if (quantity.compareTo(state.getRemaining()) > 0) {
                quantity = state.getRemaining();
            }
            state.setRemaining(state.getRemaining().subtract(quantity));
            match.addRequire(basketItem, quantity);
            if (state.getRemaining().compareTo(BigDecimal.ZERO) == 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * 合并满足，用于多次满足时累加
     *
     * @param baseIfo
     * @param newInfo
     */
    private void mergeMatch(PromotionGiftMatch baseIfo, PromotionGiftMatch newInfo) {
        // Adds the quantity and every gift, require and expected bind entry of newInfo onto
        // baseIfo, so successive successful rounds add up in one match.
        baseIfo.addQuantity(newInfo.getQuantity());
        for (Map.Entry<BasketItem, BigDecimal> entry : newInfo.getGiftDict().entrySet()) {
            baseIfo.addGift(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<BasketItem, BigDecimal> entry : newInfo.getRequireDict().entrySet()) {
            baseIfo.addRequire(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<ExpectedMatchingBindItem, Integer> entry : newInfo.getExpectedItemDict().entrySet()) {
            baseIfo.addExpectBindItem(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Turns one accumulated match into a composite group on the result: use count from the match
     * quantity, the expected rule item when one was supplied, then composites for each require
     * item and each gift item. It runs after resolveMatchItems, so the dictionaries already hold
     * the split items.
     */
    private void applyMatch(DiscountContext context, DiscountResult result, PromotionGiftMatch match, ExpectedMatchingRuleItem matchRuleItem) {
        // matched is true here, so the group's model wraps a clone of the rule rather than the
        // snapshot itself.
        DiscountCompositeGroup compositeGroup = createCompositeGroup(context, match.getPromotion(), true);
        compositeGroup.addUseCount(match.getQuantity());

        if (matchRuleItem != null) {
            compositeGroup.addExpectedRuleItem(new ExpectedMatchedRuleItem(matchRuleItem, match.getQuantity()));
        }

        addRequireComposites(context, result, match.getPromotion(), compositeGroup, match.getRequireDict());

        addGiftComposites(context, result, match.getPromotion(), compositeGroup, match.getGiftDict());

        result.addDiscountGroup(compositeGroup);
    }

    /**
     * Items within the scope returned by getRequireProductGroup; the rule is passed along to
     * filterItems as well.
     */
    private List<BasketItem> filterRequireItems(DiscountContext context, PriceRule rule, List<BasketItem> basketItems) {
        ProductScope productGroup = getRequireProductGroup(context, rule);
        return DiscountItemFilter.filterItems(basketItems, productGroup, rule);
    }

    /**
     * Same as filterRequireItems but with the scope from getGiftProductGroup.
     */
    private List<BasketItem> filterGiftItems(DiscountContext context, PriceRule rule, List<BasketItem> basketItems) {
        ProductScope productGroup = getGiftProductGroup(context, rule);
        return DiscountItemFilter.filterItems(basketItems, productGroup, rule);
    }

    /**
     * The scope is fetched once from the service by giftSelectionRuleUid and cached on the rule itself, so
     * later calls reuse it.
     */
    private ProductScope getRequireProductGroup(DiscountContext context, PriceRule rule) {
        if (rule.getGiftSelectionRule() == null) {
            rule.setGiftSelectionRule(PromotionService.getService().getProductScope(rule.getGiftSelectionRuleUid(), context.getUserId()));
        }
        return rule.getGiftSelectionRule();
    }


    /**
     * 根据商品匹配
     *
     * @param context
     * @param rule
     * @param basketItems
     * @return
     */
    private List<BasketItem> filterBasketItemsByProduct(DiscountContext context, PriceRule rule, List<BasketItem> basketItems) {
        // Read before branching but used only on the product-uid path, where only its keys matter
        // and the counts are ignored.
        Map<Long, BigDecimal> productMoney = rule.getBasketProductCounts();

        List<BasketItem> retList;
        // A non-zero ruleTypeId selects by product scope. Otherwise the basketProductCounts keys select
        // the items, and an empty basketProductCounts selects nothing.
        if (rule.getRuleTypeId() != null && rule.getRuleTypeId() != 0) {
            ProductScope productGroup = getGiftProductGroup(context, rule);
            retList = DiscountItemFilter.filterItems(basketItems, productGroup, rule);
        } else {
            //指定商品
            if (productMoney.size() > 0) {
                retList = new ArrayList<>();
                for (BasketItem basketItem : basketItems) {
                    if (productMoney.containsKey(basketItem.getProductUid())) {
                        retList.add(basketItem);
                    }
                }
            } else {
                retList = new ArrayList<>();
            }
        }
        return retList;
    }

    /**
     * Fetches the scope by ruleTypeId and caches it on the rule's basketSelectionRule, so the
     * first call fixes the scope for every later call on the same rule object.
     */
    private ProductScope getGiftProductGroup(DiscountContext context, PriceRule rule) {
        if (rule.getBasketSelectionRule() == null) {
            rule.setBasketSelectionRule(PromotionService.getService().getProductScope(rule.getRuleTypeId(), context.getUserId()));
        }
        return rule.getBasketSelectionRule();
    }

    /**
     * basketProductOptionQuantity, when set, replaces minBasketProductCount. A rule with neither
     * gets Long.MAX_VALUE and so sorts ahead of all others under the descending comparator.
     */
    private Map<PriceRule, BigDecimal> buildPromotionPriorities(List<OrderSnapshot> snapshots) {
        Map<PriceRule, BigDecimal> prices = new HashMap<>();
        for (OrderSnapshot snapshot : snapshots) {
            PriceRule rule = (PriceRule) snapshot;
            BigDecimal minPrice = rule.getMinBasketProductCount();
            if (minPrice == null) {
                minPrice = new BigDecimal(Long.MAX_VALUE);
            }
            if (rule.getBasketProductOptionQuantity() != null) {
                minPrice = rule.getBasketProductOptionQuantity();
            }

            prices.put(rule, minPrice);
        }
        return prices;
    }

    /**
     * Usable quantity not yet claimed by this match; the usable quantity itself drops only when
     * consumeMatchedItems runs after a successful round.
     */
    private BigDecimal getAvailableQuantity(BasketItem basketItem, PromotionGiftMatch match) {
        return basketItem.getUsableQuantity().subtract(match.getMatchQuantity(basketItem));
    }

    /**
     * 返回产品当前可用数量
     *
     * @param basketItem
     * @param match
     * @param expectItem
     * @param enjoyItemType
     * @return
     */
    private BigDecimal getMatchableQuantity(BasketItem basketItem, PromotionGiftMatch match, ExpectedMatchingBindItem expectItem, EnjoyPromotionType enjoyItemType) {
        // A bind item that lists items for this enjoy type restricts matching to those items; one
        // that lists none for the type falls through to the plain available quantity. Example: the
        // bind allows 4 of this batch with 1 already matched in the batch, and the item has 5
        // usable with 3 matched, so the result is min(3, 2) = 2.
        if (expectItem != null && expectItem.getItemCount(enjoyItemType) > 0) {
            ExpectedMatchingBasketItem item = expectItem.tryGetItem(basketItem, enjoyItemType);
            // Items the bind item does not list give zero, and callers skip them.
            if (item == null) {
                return BigDecimal.ZERO;
            }

            BigDecimal value = item.getQuantity().subtract(match.getMatchQuantity(item.getBatchUid()));
            BigDecimal quantity = getAvailableQuantity(basketItem, match);
            if (value.compareTo(quantity) > 0) {
                value = quantity;
            }
            return value;
        }
        return getAvailableQuantity(basketItem, match);
    }

    /**
     * 更新或移除已匹配项，已匹配项不再参与其他匹配
     *
     * @param match
     * @param state
     */
    private void consumeMatchedItems(PromotionGiftMatch match, MatchState state) {
        // Subtracts what this round took from each item's usable quantity, gift side then require
        // side, so the next round starts from what is left. An item on both sides has both amounts
        // taken off.
        for (Map.Entry<BasketItem, BigDecimal> entry : match.getGiftDict().entrySet()) {
            BasketItem item = entry.getKey();
            item.setUsableQuantity(item.getUsableQuantity().subtract(entry.getValue()));

            // Only an exact zero removes the item from the state; an item with usable quantity
            // left stays for later rounds.
            if (item.getUsableQuantity().compareTo(BigDecimal.ZERO) == 0) {
                state.removeItem(item);
            }
        }

        for (Map.Entry<BasketItem, BigDecimal> entry : match.getRequireDict().entrySet()) {
            BasketItem item = entry.getKey();
            item.setUsableQuantity(item.getUsableQuantity().subtract(entry.getValue()));

            if (item.getUsableQuantity().compareTo(BigDecimal.ZERO) == 0) {
                state.removeItem(item);
            }
        }
    }

    /**
     * 参与商品
     *
     * @param match
     * @return
     */
    private boolean matchGiftItems(PromotionGiftMatch match, MatchState state, ExpectedMatchingBindItem bindItem) {
        // Fills the gift side for kind 3 up to giftSelectionCount units and returns true only when
        // that count is reached exactly.
        List<BasketItem> primaryItems = state.getPrimaryItems();
        List<BasketItem> secondaryItems = state.getSecondaryItems();
        BigDecimal remaining = match.getPromotion().getGiftSelectionCount();

        // The first pass takes only items that are absent from the secondary list, leaving items
        // present in both lists for the second pass.
        for (BasketItem item : primaryItems) {
            if (secondaryItems.contains(item)) {// 此商品在被赠品中，跳过
                continue;
            }
            BigDecimal quantity = getMatchableQuantity(item, match, bindItem, EnjoyPromotionType.Promotion);
            if (quantity.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            if (quantity.compareTo(remaining) > 0) {
                quantity = remaining;
            }
            remaining = remaining.subtract(quantity);
            match.addGift(item, quantity);
            if (remaining.compareTo(BigDecimal.ZERO) == 0) {
                return true;
            }
        }

        // The second pass falls back to items present in both lists, in primary-list order.
        for (BasketItem item : primaryItems) {
            if (!secondaryItems.contains(item)) {
                continue;
            }
            BigDecimal quantity = getMatchableQuantity(item, match, bindItem, EnjoyPromotionType.Promotion);
            if (quantity.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            if (quantity.compareTo(remaining) > 0) {
                quantity = remaining;
            }
            remaining = remaining.subtract(quantity);
            match.addGift(item, quantity);
            if (remaining.compareTo(BigDecimal.ZERO) == 0) {
                return true;
            }
        }

        // Running out of items before the count is met fails the round; acceptCandidate then drops
        // this match, gifts included.
        return false;
    }

    /**
     * 查找一个未匹配满的捆绑
     *
     * @param matches          总的匹配列表
     * @param matchRuleItem    将匹配的捆绑项
     * @param excludedBindItem 要排除的捆绑项
     * @return
     */
    private ExpectedMatchingBindItem findUnmetBindItem(List<PromotionGiftMatch> matches, ExpectedMatchingRuleItem matchRuleItem, List<ExpectedMatchingBindItem> excludedBindItem) {
        // Without an expected rule item there is nothing to steer toward, so the round runs with
        // no bind item.
        if (matchRuleItem == null) {
            return null;
        }
        // Tallies, for each bind item, how many times it has been counted across all matches so
        // far.
        Map<ExpectedMatchingBindItem, Integer> pairs = new HashMap<>();
        for (PromotionGiftMatch match : matches) {
            for (Map.Entry<ExpectedMatchingBindItem, Integer> entry : match.getExpectedItemDict().entrySet()) {
                Integer count = pairs.get(entry.getKey());
                if (count == null) {
                    count = 0;
                }
                pairs.put(entry.getKey(), count + entry.getValue());
            }
        }

        // Returns the first bind item, in the rule item's order, that is not excluded and whose
        // matchCount exceeds its tally. Example: matchCount 2 with a tally of 1 is returned; with
        // a tally of 2 it is passed over.
        for (ExpectedMatchingBindItem bindItem : matchRuleItem.getBindItems()) {
            if (excludedBindItem.contains(bindItem)) {
                continue;
            }
            Integer count = pairs.get(bindItem);
            if (count == null) {
                return bindItem;
            } else if (bindItem.getMatchCount() > count) {
                return bindItem;
            }
        }

        // Null means every bind item is met or excluded; acceptCandidate then stops at the next
        // failed round.
        return null;
    }

    /**
     * 满赠匹配，按产品
     *
     * @param match
     * @param productBaskets
     * @param bindItem
     * @return
     */
    private boolean matchGiftByProduct(PromotionGiftMatch match, Map<Long, List<BasketItem>> productBaskets, ExpectedMatchingBindItem bindItem) {

        // Each giftProductCounts entry is a product uid and the gift count it must supply. Any entry
        // left short fails the whole match. Gifts already added are then dropped with the match.
        for (Map.Entry<Long, BigDecimal> entry : match.getPromotion().getGiftProductCounts().entrySet()) {
            long productUid = entry.getKey();
            BigDecimal count = entry.getValue();
            List<BasketItem> pbs = productBaskets.get(productUid);
            if (pbs != null) {
                for (BasketItem pb : pbs) {
                    // Skips any item in the group that carries a different product uid.
                    if (pb.getProductUid() != productUid) {
                        continue;
                    }

                    // The gift side uses the Promotion enjoy type when checking against the bind
                    // item.
                    BigDecimal c = getMatchableQuantity(pb, match, bindItem, EnjoyPromotionType.Promotion);
                    if (c.compareTo(BigDecimal.ZERO) <= 0) {
                        continue;
                    }
                    // Capped at the count still needed. Example: the rule needs 3, the first item
                    // offers 2 and the second 5, so 2 are taken, then 1.
                    if (count.compareTo(c) < 0) {
                        c = count;
                    }
                    match.addGift(pb, c);
                    count = count.subtract(c);
                    if (count.compareTo(BigDecimal.ZERO) <= 0) {
                        break;
                    }
                }
            }
            if (count.compareTo(BigDecimal.ZERO) > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 满赠匹配，按金额
     *
     * @param match
     * @param state
     * @return
     */
    private boolean matchGiftByAmount(PromotionGiftMatch match, MatchState state, ExpectedMatchingBindItem bindItem) {
        List<BasketItem> items = state.getItems();
        List<Long> productUids = new ArrayList<>();
        // giftProductOptionQuantity is the gift target here and basketProductOptionQuantity minus
        // giftProductOptionQuantity is the requirement. Worked example: basketProductOptionQuantity
        // 5 and giftProductOptionQuantity 2 give 2 gifts from the
        // front and 3 required from the back.
        BigDecimal remaining = match.getPromotion().getGiftProductOptionQuantity();
        // Reads the list front to back, the opposite end from matchRequireByAmount.
        for (int i = 0; i < items.size(); i++) {
            BasketItem item = items.get(i);
            BigDecimal c = getMatchableQuantity(item, match, bindItem, EnjoyPromotionType.Promotion);
            if (c.compareTo(BigDecimal.ZERO) > 0) {
                // Any non-zero mode counts distinct products, not units: a new product costs one
                // and is skipped once remaining is zero, while a product already counted adds all
                // its quantity. The loop therefore runs over every item, with no early break.
                if (state.getMode() != 0) {
                    long productUid = item.getProductUid();
                    if (!productUids.contains(productUid)) {
                        if (remaining.compareTo(BigDecimal.ZERO) <= 0) {
                            continue;
                        }
                        productUids.add(productUid);
                        remaining = remaining.subtract(BigDecimal.ONE);
                    }
                    match.addGift(item, c);
                } else {
                    // Mode 0 counts units, caps each take at what is still needed, and stops as
                    // soon as the target is reached.
                    if (remaining.compareTo(c) < 0) {
                        c = remaining;
                    }
                    remaining = remaining.subtract(c);
                    match.addGift(item, c);
                    if (remaining.compareTo(BigDecimal.ZERO) <= 0) {
                        break;
                    }
                }
            }
        }
        // The gift target counts as met once remaining is zero or below.
        return remaining.compareTo(BigDecimal.ZERO) <= 0;
    }

    /**
     * 消费按产品匹配
     *
     * @param match
     * @param productBaskets
     * @param bindItem
     * @return
     */
    private boolean matchRequireByProduct(PromotionGiftMatch match, Map<Long, List<BasketItem>> productBaskets, ExpectedMatchingBindItem bindItem) {
        PriceRule rule = match.getPromotion();
        Map<Long, BigDecimal> priceMap = rule.getBasketProductCounts();
        // Same all-or-nothing rule as the gift side, using basketProductCounts counts and normal enjoy type.
        for (Map.Entry<Long, BigDecimal> entry : rule.getBasketProductCounts().entrySet()) {
            long productUid = entry.getKey();
            BigDecimal count = entry.getValue();
            List<BasketItem> pbs = productBaskets.get(productUid);
            if (pbs != null) {
                for (BasketItem pb : pbs) {
                    if (pb.getProductUid() != productUid) {
                        continue;
                    }

                    BigDecimal c = getMatchableQuantity(pb, match, bindItem, EnjoyPromotionType.Normal);
                    if (c.compareTo(BigDecimal.ZERO) <= 0) {
                        continue;
                    }
                    if (count.compareTo(c) < 0) {
                        c = count;
                    }
                    match.addRequire(pb, c);
                    count = count.subtract(c);
                    if (count.compareTo(BigDecimal.ZERO) <= 0) {
                        break;
                    }
                }
            }
            if (count.compareTo(BigDecimal.ZERO) > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 消费按金额匹配
     *
     * @param match
     * @param state
     * @return
     */
    private boolean matchRequireByAmount(PromotionGiftMatch match, MatchState state, ExpectedMatchingBindItem bindItem) {
        List<BasketItem> items = state.getItems();
        List<Long> productUids = new ArrayList<>();
        PriceRule rule = match.getPromotion();
        // 待匹配的金额为原价-优惠后价格
        BigDecimal remaining = rule.getBasketProductOptionQuantity().subtract(rule.getGiftProductOptionQuantity());
        // Walks the list from its end; the distinct-product and unit branches below work the same
        // way as in matchGiftByAmount.
        for (int i = items.size() - 1; i >= 0; --i) {
            BasketItem item = items.get(i);
            BigDecimal c = getMatchableQuantity(item, match, bindItem, EnjoyPromotionType.Normal);
            if (c.compareTo(BigDecimal.ZERO) > 0) {
                if (state.getMode() != 0) {
                    long productUid = item.getProductUid();
                    if (!productUids.contains(productUid)) {
                        if (remaining.compareTo(BigDecimal.ZERO) <= 0) {
                            continue;
                        }
                        productUids.add(productUid);
                        remaining = remaining.subtract(BigDecimal.ONE);
                    }
                    match.addRequire(item, c);
                } else {
                    if (remaining.compareTo(c) < 0) {
                        c = remaining;
                    }
                    remaining = remaining.subtract(c);
                    match.addRequire(item, c);
                    if (remaining.compareTo(BigDecimal.ZERO) <= 0) {
                        break;
                    }
                }
            }
        }
        return remaining.compareTo(BigDecimal.ZERO) <= 0;
    }

    /**
     * Fills the require side for kind 3 up to basketSelectionCount, counted by matchRequireItem
     * according to mode.
     */
    private boolean matchLeftoverRequire(PromotionGiftMatch match, MatchState state, ExpectedMatchingBindItem bindItem) {
        List<BasketItem> primaryItems = state.getPrimaryItems();
        List<BasketItem> secondaryItems = state.getSecondaryItems();
        // Overwrites remaining and resets usedProductUids on every round, so nothing carries over
        // from an earlier round.
        state.setRemaining(match.getPromotion().getBasketSelectionCount());

        // 优先消费非赠品
        state.setUsedProductUids(new ArrayList<Long>());
        // Walks the secondary list from its end, taking items that are absent from the primary
        // list first.
        for (int i = secondaryItems.size() - 1; i >= 0; --i) {
            BasketItem item = secondaryItems.get(i);
            if (primaryItems.contains(item)) {// 此商品在赠品中，跳过
                continue;
            }

            if (matchRequireItem(match, state, bindItem, item)) {
                return true;
            }
        }

        // Also ends the round when remaining reached zero without matchRequireItem reporting it,
        // as happens in product mode.
        if (state.getRemaining().compareTo(BigDecimal.ZERO) <= 0) {
            return true;
        }

        //     消费赠品
        for (int i = secondaryItems.size() - 1; i >= 0; --i) {
            BasketItem item = secondaryItems.get(i);
            if (!primaryItems.contains(item)) {
                continue;
            }

            if (matchRequireItem(match, state, bindItem, item)) {
                return true;
            }
        }

        // Final check once both passes are done.
        return state.getRemaining().compareTo(BigDecimal.ZERO) <= 0;
    }

    /**
     * 合并或加入匹配结果，并扣减已匹配商品的可用数量
     *
     * @param matches
     * @param match
     * @param state
     */
    private void addMatch(List<PromotionGiftMatch> matches, PromotionGiftMatch match, MatchState state) {
        // Because canMerge accepts any pair, every success after the first is merged into the
        // first match, so when applying, matches holds at most one element.
        boolean isMerged = false;
        for (PromotionGiftMatch m : matches) {
            if (canMerge(m, match)) {
                mergeMatch(m, match);
                isMerged = true;
                break;
            }
        }

        if (!isMerged) {
            matches.add(match);
        }

        // Consumes only this round's quantities, read from the new match rather than the merged
        // one.
        consumeMatchedItems(match, state);
    }

    /**
     * Gift composites use the PROMOTION_GIFT type with discount 0, and set both the discount and
     * the credential values to the item's price and money.
     */
    private void addGiftComposites(DiscountContext context, DiscountResult result, PriceRule rule, DiscountCompositeGroup compositeGroup, Map<BasketItem, BigDecimal> giftDict) {
        List<BasketItem> basketItems = new ArrayList<>();
        for (BasketItem basketItem : giftDict.keySet()) {
            basketItems.add(basketItem);
        }
        for (int i = basketItems.size() - 1; i >= 0; i--) {
            BasketItem basketItem = basketItems.get(i);
            // Price and money are read under the group's model in Enjoy_Promotion mode.
            BigDecimal price = basketItem.getTotalPrice(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            BigDecimal money = basketItem.getTotalMoney(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            DiscountComposite composite = new DiscountComposite(compositeGroup, basketItem);
            composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            composite.setCalculateType(CalculateType.Discount);
            composite.setDiscountType(DiscountType.PROMOTION_GIFT);
            // Quantity comes from the item itself, which after resolveMatchItems is the split-off
            // item.
            composite.setQuantity(basketItem.getQuantity());
            composite.setDiscountPrice(price);
            composite.setDiscount(BigDecimal.ZERO);
            composite.setDiscountMoney(money);
            composite.setCredentialPrice(price);
            composite.setCredentialMoney(money);

            basketItem.addDiscountComposite(composite);
        }
    }

    /**
     * 被匹配商品创建折扣
     *
     * @param context
     * @param result
     * @param rule
     * @param compositeGroup
     * @param requireDict
     */
    private void addRequireComposites(DiscountContext context, DiscountResult result, PriceRule rule, DiscountCompositeGroup compositeGroup, Map<BasketItem, BigDecimal> requireDict) {
        // Require composites carry a zero discount price and zero discount money, discount set to
        // DecimalUtils.hundred and the Money calculation type, while the credential values keep
        // the item's price and money.
        List<BasketItem> basketItems = new ArrayList<>();
        for (BasketItem basketItem : requireDict.keySet()) {
            basketItems.add(basketItem);
        }
        for (int i = basketItems.size() - 1; i >= 0; i--) {
            BasketItem basketItem = basketItems.get(i);
            BigDecimal price = basketItem.getTotalPrice(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            BigDecimal money = basketItem.getTotalMoney(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            DiscountComposite composite = new DiscountComposite(compositeGroup, basketItem);
            composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            composite.setCalculateType(CalculateType.Money);
            composite.setDiscountType(DiscountType.NONE);
            composite.setQuantity(basketItem.getQuantity());
            composite.setDiscountPrice(BigDecimal.ZERO);
            composite.setDiscount(DecimalUtils.hundred);
            composite.setDiscountMoney(BigDecimal.ZERO);
            composite.setCredentialPrice(price);
            composite.setCredentialMoney(money);
            basketItem.addDiscountComposite(composite);
        }
    }

    /**
     * 商品排序
     *
     * @param context
     * @param result
     * @param rule
     * @param basketItems
     */
    private void sortBasketItems(DiscountContext context, DiscountResult result, PriceRule rule, List<BasketItem> basketItems) {
        // Only promotionType-1 rules of the basketProductOptionQuantity and giftProductOptionQuantity
        // kind are ordered by per-product money. All others use the pricer, ascending.
        if (rule.getPromotionType() == 1 && rule.getGiftProductOptionQuantity() != null && rule.getBasketProductOptionQuantity() != null) {
            // 按商品累计金额升序，相同时保持原顺序
            Collections.sort(basketItems, new ProductMoneyComparator(result.getBasketItems(), basketItems));
        } else {
            //优惠累计金额，低的优先
            result.getDiscountPlan().getPricer().sortBy(basketItems, SortOrder.ASC);
        }
    }

    // 生成副本
    private void resolveMatchItems(RuleRequest request, PromotionGiftMatch match) {
        // Replaces each item in both dictionaries with a split copy carrying the matched quantity,
        // registers each copy with the request, and swaps the new maps into the match. Require
        // items are split with true and gift items with false.
        DiscountResult result = request.getResult();
        Map<BasketItem, BigDecimal> requireDict = new HashMap<>();
        for (BasketItem basketItem : match.getRequireDict().keySet()) {
            BigDecimal quantity = match.getRequireDict().get(basketItem);
            BasketItem newBasketItem = BasketDiscountHelper.splitBasketItem(result, basketItem, quantity, true);
            requireDict.put(newBasketItem, quantity);
            request.addBasketItem(newBasketItem);
        }
        match.setRequireDict(requireDict);
        Map<BasketItem, BigDecimal> giftDict = new HashMap<>();
        for (BasketItem basketItem : match.getGiftDict().keySet()) {
            BigDecimal quantity = match.getGiftDict().get(basketItem);
            BasketItem newBasketItem = BasketDiscountHelper.splitBasketItem(result, basketItem, quantity, false);
            giftDict.put(newBasketItem, quantity);
            request.addBasketItem(newBasketItem);
        }
        match.setGiftDict(giftDict);
    }

    /**
     * Dispatch mirrors the kind choice made in createMatchState; each strategy matches gifts
     * before requires and fails the round at the first side it cannot meet.
     */
    private boolean matchByKind(DiscountContext context, PromotionGiftMatch match, MatchState state, ExpectedMatchingBindItem bindItem) {
        int kind = state.getKind();
        if (kind == 3) {
            return matchItemKind(context, match, state, bindItem);
        } else if (kind == 2) {
            return matchAmountKind(context, match, state, bindItem);
        } else {
            return matchProductKind(context, match, state, bindItem);
        }
    }

    private boolean matchProductKind(DiscountContext context, PromotionGiftMatch match, MatchState state, ExpectedMatchingBindItem bindItem) {
        Map<Long, List<BasketItem>> productBaskets = state.getProductBaskets();
        // All product groups used up means nothing is left to match.
        if (productBaskets.isEmpty()) {
            return false;
        }

        if (!matchGiftByProduct(match, productBaskets, bindItem)) {
            return false;
        }
        if (!matchRequireByProduct(match, productBaskets, bindItem)) {
            return false;
        }
        // Rejects a round that met both sides without adding anything, as when both count maps are
        // empty and their loops succeed with no entries.
        return hasMatchedItems(match);
    }

    private boolean matchAmountKind(DiscountContext context, PromotionGiftMatch match, MatchState state, ExpectedMatchingBindItem bindItem) {
        // An empty item list fails the round at once.
        if (state.getItems().isEmpty()) {
            return false;
        }

        if (!matchGiftByAmount(match, state, bindItem)) {
            return false;
        }

        if (!matchRequireByAmount(match, state, bindItem)) {
            return false;
        }
        return hasMatchedItems(match);
    }

    /**
     * 单次匹配
     *
     * @param context
     * @param match
     * @return
     */
    private boolean matchItemKind(DiscountContext context, PromotionGiftMatch match, MatchState state, ExpectedMatchingBindItem bindItem) {
        List<BasketItem> primaryItems = state.getPrimaryItems();
        List<BasketItem> secondaryItems = state.getSecondaryItems();
        // Both lists must be non-empty; an item may sit in both, and matchGiftItems and
        // matchLeftoverRequire each try the other items first.
        if (primaryItems.isEmpty() || secondaryItems.isEmpty()) {
            return false;
        }
        if (!matchGiftItems(match, state, bindItem)) {
            return false;
        }

        if (!matchLeftoverRequire(match, state, bindItem)) {
            return false;
        }
        return hasMatchedItems(match);
    }

    @Override
    public void sortItems(DiscountContext context, DiscountEngine engine, List<OrderSnapshot> snapshots) {
        // Rules are ordered by basketProductOptionQuantity, or minBasketProductCount when it is unset,
        // highest first.
        Map<PriceRule, BigDecimal> promotionPriceMap = buildPromotionPriorities(snapshots);
        // Sorts the snapshots list in place.
        Collections.sort(snapshots, new MatchAmountComparator(context, snapshots, promotionPriceMap));
    }

    /**
     * Runs up to request.getCount rounds, each with a fresh PromotionGiftMatch. With isApply false
     * a single success is enough and nothing is consumed; when applying, successes accumulate and
     * lower usable quantities until a round fails. A success ends in split items and composites; a
     * failure records a BasketItem reason on the discount plan.
     */
    @Override
    public boolean acceptCandidate(RuleRequest request) {
        DiscountContext context = request.getContext();
        DiscountResult result = request.getResult();
        PriceRule rule = (PriceRule) request.getRule();
        List<BasketItem> items = request.getItems();
        ExpectedMatchingRuleItem matchRuleItem = request.getRuleItem();
        int maxRepeatCount = request.getCount();

        // 排序
        sortBasketItems(context, result, rule, items);
        MatchState state = createMatchState(context, rule, items);
        List<ExpectedMatchingBindItem> excludedBindItem = new ArrayList<>();
        List<PromotionGiftMatch> matches = new ArrayList<>();

        boolean isSuccess = false;

        // With no limit the count is Integer.MAX_VALUE, so the loop relies on a break to end:
        // either a failed round with no bind item or a success when not applying.
        for (int i = 0; i < maxRepeatCount; ++i) {
            ExpectedMatchingBindItem bindItem = findUnmetBindItem(matches, matchRuleItem, excludedBindItem);
            // A new match each round means a failed round's partial additions are dropped, and
            // usable quantities stay untouched because only addMatch consumes.
            PromotionGiftMatch match = new PromotionGiftMatch(rule, 1, bindItem);
            if (matchByKind(context, match, state, bindItem)) {
                if (!request.isApply()) {
                    matches.add(match);
                    break;
                }
                addMatch(matches, match, state);
            } else {
                // A failed round that had a bind item excludes that bind item and retries with the
                // next unmet one; without a bind item there is nothing left to try.
                if (bindItem == null) {
                    break;
                }
                excludedBindItem.add(bindItem);
            }
        }

        if (matches.size() > 0) {
            isSuccess = true;
        }

        if (isSuccess) {
            if (request.isApply()) {
                // Splitting happens only here, after all rounds, so the matching itself works on
                // the original items.
                for (PromotionGiftMatch match : matches) {
                    resolveMatchItems(request, match);
                    applyMatch(context, result, match, matchRuleItem);
                }
            }
        } else {
            result.getDiscountPlan().addPromotionIfAllowed(result, new PromotionReason(rule, PromotionReasonType.BasketItem));
        }

        return isSuccess;
    }

    /**
     * Narrows the items to those the rule could use, with the same kind choice as
     * createMatchState; an empty result lets applyLimits drop the rule.
     */
    @Override
    public List<BasketItem> collectBasketItems(DiscountContext context, DiscountEngine engine, OrderSnapshot ruleSnapshot, List<BasketItem> items, ExpectedMatchingRuleItem matchRuleItem) {
        PriceRule rule = (PriceRule) ruleSnapshot;
        DiscountCompositeGroup compositeGroup = createCompositeGroup(context, rule, false);
        // The engine's strategy first selects items for an unmatched composite group, and an empty
        // selection is returned at once.
        List<BasketItem> availableItems = engine.getStrategy().selectItems(items, compositeGroup);
        if (availableItems.size() == 0) {
            return availableItems;
        }

        if (rule.getBasketSelectionAndCount() != null && rule.getGiftSelectionAndCount() != null) {
            // Kind 3 keeps every selected item whose product uid appears among the items of either
            // scope, so all items of a product stay when any one of them is in scope.
            List<Long> productUids = new ArrayList<>();
            for (BasketItem item : filterRequireItems(context, rule, availableItems)) {
                productUids.add(item.getProductUid());
            }
            for (BasketItem item : filterGiftItems(context, rule, availableItems)) {
                productUids.add(item.getProductUid());
            }
            // 去掉非可用的
            for (int i = availableItems.size() - 1; i >= 0; --i) {
                if (!productUids.contains(availableItems.get(i).getProductUid())) {
                    availableItems.remove(i);
                }
            }
            return availableItems;
        } else if (rule.getGiftProductOptionQuantity() != null && rule.getBasketProductOptionQuantity() != null) {
            return filterBasketItemsByProduct(context, rule, availableItems);
        } else {
            // Kind 1 keeps items whose product uid is a key of either count map.
            List<Long> productUids = new ArrayList<>();
            productUids.addAll(rule.getGiftProductCounts().keySet());
            productUids.addAll(rule.getBasketProductCounts().keySet());
            // 去掉非可用的
            for (int i = availableItems.size() - 1; i >= 0; --i) {
                if (!productUids.contains(availableItems.get(i).getProductUid())) {
                    availableItems.remove(i);
                }
            }

            return availableItems;
        }
    }

    @Override
    public void applyLimits(DiscountContext context, DiscountEngine engine, List<OrderSnapshot> snapshots) {
        // Walks backwards so that remove(i) does not shift items still to be visited. Each rule is
        // checked against the whole basket with no expected rule item.
        for (int i = snapshots.size() - 1; i >= 0; i--) {
            PriceRule rule = (PriceRule) snapshots.get(i);
            List<BasketItem> availableItems = collectBasketItems(context, engine, rule, context.getBasket().getBasketItems(), null);
            if (availableItems.size() == 0) {
                engine.addPromotionReason(new PromotionReason(rule, PromotionReasonType.BasketItem));
                snapshots.remove(i);
            }
        }
    }

    @Override
    public int getMaxApplyCount(DiscountContext context, DiscountResult result, OrderSnapshot snapshot, ExpectedMatchingRuleItem matchRuleItem) {
        PriceRule rule = (PriceRule) snapshot;
        // A null limitTimes means no limit. A coupon-limited rule instead allows kind uses per
        // coupon held. Worked example: kind 2 with 3 coupons gives 6. Holding no coupon gives 0,
        // so acceptCandidate makes no attempt and records a failure reason.
        int maxRepeatCount = rule.getLimitTimes() == null ? Integer.MAX_VALUE : rule.getLimitTimes();
        // For a coupon-limited rule the coupon count replaces limitTimes entirely.
        if (rule.isCouponLimited()) {
            int credentialValue = context.getDiscountCredential().getCouponSize(rule.getCouponInfo().getCouponTypeId());
            if (credentialValue > 0) {
                int couponCount = rule.getKind();
                // An unbounded per-coupon count stays unbounded instead of being multiplied.
                if (couponCount != Integer.MAX_VALUE) {
                    maxRepeatCount = couponCount * credentialValue;
                } else {
                    maxRepeatCount = Integer.MAX_VALUE;
                }
            } else {
                maxRepeatCount = 0;
            }
        }
        return maxRepeatCount;
    }

    @Override
    public DiscountModelType getModelType() {
        return DiscountModelType.PROMOTION_GIFT;
    }

    @Override
    public DiscountCompositeGroup createCompositeGroup(DiscountContext context, OrderSnapshot rule, boolean matched) {
        // When matched is true the model gets rule.clone(); otherwise it holds the snapshot
        // itself.
        DiscountModel discountModel = new DiscountModel(getModelType(), matched ? rule.clone() : rule);
        DiscountCompositeGroup compositeGroup = new DiscountCompositeGroup(discountModel);
        // A rule flagged as combinable with customer discounts adds a CUSTOMER_DISCOUNT model to
        // the group.
        if (rule.getRule().isCustomerDiscountCombined()) {
            compositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
        }
        return compositeGroup;
    }

    private boolean hasMatchedItems(PromotionGiftMatch match) {
        // True when either side holds at least one item.
        return match.getRequireDict().size() > 0 || match.getGiftDict().size() > 0;
    }

    private boolean canMerge(PromotionGiftMatch m1, PromotionGiftMatch m2) {
        // Accepts every pair, which makes addMatch fold all successes into one match.
        return true;
    }

    @Override
    public <T extends OrderSnapshot> List<T> queryPromotions(PromotionQuery query) {
        // Fetches gift promotions from the service and returns them under the caller's element
        // type through an unchecked cast.
        List rules = PromotionService.getService().getPromotionGifts(query);
        return (List<T>) rules;
    }

    public void register(){
        // Adds this instance to the shared rule registry; nothing in this class calls register
        // itself.
        PromotionRuleRegistry.getInstance().addRule(this);
    }
}
