/*
 * Applies a promotion in which one unit of a pair is charged at a reduced rate and the other at
 * full price. It registers itself with the shared rule registry, narrows the basket to lines in
 * the promotion's scope and works out how many pairs may be taken. In acceptCandidate, each loop
 * round finds one pair: the reduced unit is scanned from the front of the ordered basket and the
 * full-price unit from the back. Each pair lowers the usable quantity held on the shared
 * BasketItem objects, so the next round sees only what is left. When the request applies the
 * result, matched lines are split to the matched quantities and discount composites are written
 * onto them: a price reduction for the reduced unit and a zero reduction for its full-price
 * partner.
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
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.PromotionSecondHalfPriceMatch;

import app.discount2.DiscountItemFilter;
import app.discount2.PromotionFilter;
import app.checkout.model.MemberOrderSummary;
import app.checkout.model.OrderSnapshot;
import app.checkout.model.ProductScope;
import app.checkout.model.ValueHolder;
import app.flow.DiscountEngine;
import app.query.PromotionQuery;
import app.util2.BasketDiscountHelper;
import app.util2.DecimalUtils;
import discount.DiscountResult;
import discount.PromotionRuleRegistry;
import discount.SortOrder;
import service.PromotionService;
import rule.RuleRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 第二件半价过滤器
 */
public class SecondHalfPricePromotion extends PromotionFilter {

    /**
     * Adds this filter instance to the singleton rule registry.
     */
    public void register() {
        PromotionRuleRegistry.getInstance().addRule(this);
    }

    /**
     * Returns true when at least one pair was found. A probing request (isApply false) stops at
     * the first pair and changes nothing. An applying request keeps pairing up to getMaxCount
     * times, then splits and applies the single merged match. When nothing matched, a BasketItem
     * reason is recorded on the plan instead.
     */
    @Override
    public boolean acceptCandidate(RuleRequest request) {
        DiscountContext discountContext = request.getContext();
        DiscountResult discountResult = request.getResult();
        MemberOrderSummary summaryResult = (MemberOrderSummary) request.getPromotion();
        List<BasketItem> basket = request.getBasketItems();
        ExpectedMatchingRuleItem expectedItem = request.getExpectedItem();
        // Upper bound on loop rounds, including rounds spent on bind items that fail; with 0 the
        // loop never runs and a reason is recorded.
        int maxAdaptQuantity = request.getMaxCount();
        List<PromotionSecondHalfPriceMatch> matchList = new ArrayList<>();
        boolean flag = false;
        //商品项升序排序
        discountResult.getDiscountPlan().getPricer().sortBy(basket, SortOrder.ASC);
        List<ExpectedMatchingBindItem> excludeBindItems = new ArrayList<>();
        //遍历指定匹配的次数
        for (int i = 0; i < maxAdaptQuantity; i++) {
            //找到尚未匹配满的置换项
            ExpectedMatchingBindItem expectedBindItem = findNextBindItem(matchList, expectedItem, excludeBindItems);
            // Each round builds a fresh match for exactly one pair, quantity 1.
            PromotionSecondHalfPriceMatch match = new PromotionSecondHalfPriceMatch(summaryResult, 1, expectedBindItem);
            // 寻找第i次第二件半价的商品，匹配成功返回true
            if (tryMatch(discountContext, discountResult, basket, match, expectedBindItem)) {
                //不应用时只需匹配一次
                if (!request.isApply()) {
                    matchList.add(match);
                    break;
                }
                // Merges the pair into the accumulated match and lowers usable quantities, so the
                // next round cannot reuse the same units.
                addMatch(matchList, match, basket);
            } else {
                // 匹配失败且没有置换项时, 终止后续的匹配
                if (expectedBindItem == null) {
                    break;
                // 匹配失败的置换项加入排除集合, 后续不再使用
                } else {
                    // The failed bind item is skipped by findNextBindItem from now on, but the
                    // round still counts toward maxAdaptQuantity.
                    excludeBindItems.add(expectedBindItem);
                }
            }
        }
        for (PromotionSecondHalfPriceMatch match : matchList) {
            if (request.isApply()) {
                // Splitting must come before applyMatch, because it swaps the match's product maps
                // to the split lines that the composites are then written on.
                createSplitItems(request, match);
                applyMatch(discountContext, discountResult, summaryResult, match, expectedItem);
            }
        }
        boolean matched = matchList.size() > 0;
        if (matched) {
            flag = true;
        } else {
            // Reached when no pair was found, including when maxAdaptQuantity is 0 or the basket
            // is empty.
            discountResult.getDiscountPlan().addPromotionIfAllowed(discountResult, new PromotionReason(summaryResult, PromotionReasonType.BasketItem));
        }
        return flag;
    }
    //从basket中取出能够参与第二件半价的项
    private List<BasketItem> selectQualifyingItems(MemberOrderSummary summaryResult, List<BasketItem> basketItems, PromotionSecondHalfPriceMatch match) {
        // 值为1时要求同一商品的可用数量合计达到2, 只返回该商品的商品项
        // 否则要求所有商品项的可用数量合计达到2, 返回所有商品项
        BigDecimal minQuantity = new BigDecimal(2);
        // Same-product mode: for example, lines A(1), B(1), A(1) qualify on the third line and
        // both A lines are returned; lines A(1), B(1) return null.
        Integer limitSameProduct = summaryResult.getLimitSameProduct();
        // Without limitSameProduct 1, units from any products may pair up. Available quantities 1 and 1 on
        // two different lines are enough, and a copy of the whole list is returned.
        if (limitSameProduct == null || limitSameProduct.intValue() != 1) {
            BigDecimal totalQuantity = BigDecimal.ZERO;
            for (BasketItem basketItem : basketItems) {
                totalQuantity = totalQuantity.add(getAvailableQuantity(basketItem, match));
                if (totalQuantity.compareTo(minQuantity) >= 0) {
                    return new ArrayList<>(basketItems);
                }
            }
            // Total available quantity stayed below 2, for example a single line with 1 left.
            return null;
        } else {
            // productUid stays set only when the loop breaks on a product that reached 2; every
            // other pass resets it, so null after the loop means no product qualified.
            Long productUid = null;
            Map<Long, BigDecimal> qtyMap = new HashMap<>();
            for (BasketItem basketItem : basketItems) {
                productUid = basketItem.getProductUid();
                BigDecimal totalQty = qtyMap.get(productUid);
                if (totalQty == null) {
                    totalQty = BigDecimal.ZERO;
                }
                totalQty = totalQty.add(getAvailableQuantity(basketItem, match));
                if (totalQty.compareTo(minQuantity) >= 0) {
                    // Breaking here skips the reset below, so productUid keeps the winning
                    // product.
                    break;
                }
                qtyMap.put(productUid, totalQty);
                productUid = null;
            }
            if (productUid == null) {
                return null;
            }
            List<BasketItem> newBasketItemList = new ArrayList<>();
            for (BasketItem basketItem : basketItems) {
                if (basketItem.getProductUid() == productUid.longValue()) {
                    newBasketItemList.add(basketItem);
                }
            }
            return newBasketItemList;
        }
    }

    /**
     * When a bind item with basket data is given, the result is capped by how much of that item's
     * batch is still expected. For example, an expected quantity of 3 with 1 already matched
     * leaves 2, and an available quantity of 1 then gives 1. Lines outside the bind item give
     * zero.
     */
    private BigDecimal getMatchableQuantity(BasketItem basketItem, PromotionSecondHalfPriceMatch match, ExpectedMatchingBindItem expectedBindItem) {
        // 返回可参与匹配的商品项的本次可匹配数量，
        // 强调可匹配数量即可用数量，而非数量
        if (expectedBindItem != null && expectedBindItem.getBasketItems().getDatas().size() > 0) {
            ExpectedMatchingBasketItem expectedItem = expectedBindItem.tryGetItem(basketItem, EnjoyPromotionType.Both);
            if (expectedItem == null) {
                // 说明该商品项不在此置换项中
                return BigDecimal.ZERO;
            }
            BigDecimal expectedMatchQuantity = expectedItem.getQuantity().subtract(match.getMatchQuantity(expectedItem.getBatchUid()));
            BigDecimal availableQuantity = getAvailableQuantity(basketItem, match);
            return expectedMatchQuantity.compareTo(availableQuantity) > 0 ? availableQuantity : expectedMatchQuantity;
        }
        return getAvailableQuantity(basketItem, match);
    }

    /**
     * Subtracts what the current match has already taken from this line. After the reduced scan
     * takes a line's only unit, the full-price scan sees 0 there, so one unit is never used for
     * both roles.
     */
    private BigDecimal getAvailableQuantity(BasketItem basketItem, PromotionSecondHalfPriceMatch match) {
        return basketItem.getUsableQuantity().subtract(match.getMatchQuantity(basketItem));
    }

    /**
     * Returns the same list instance when it is empty or when neither a selection rule nor entries
     * are set.
     */
    private List<BasketItem> filterByPromotionScope(DiscountContext discountContext, MemberOrderSummary summaryResult, List<BasketItem> basketItems) {
        List<BasketItem> nbasketItems = basketItems;
        if (nbasketItems.size() == 0) {
            return nbasketItems;
        }
        // A selection rule takes precedence; entries are used only when no rule uid is set.
        if (summaryResult.getPromotionProductSelectionRuleUid() != null) {
            // 获取规则
            ProductScope scope = this.resolveRule(discountContext, summaryResult);
            nbasketItems = DiscountItemFilter.filterItems(nbasketItems, scope, summaryResult);
        } else if (summaryResult.getEntries().size() > 0) {
            List<Long> productUids = new ArrayList<>();
            for (ValueHolder entry : summaryResult.getEntries()) {
                productUids.add(entry.getProductUid());
            }
            List<BasketItem> newBasketItemList = new ArrayList<>();
            for (BasketItem basketItem : nbasketItems) {
                if (productUids.contains(basketItem.getProductUid())) {
                    newBasketItemList.add(basketItem);
                }
            }
            nbasketItems = newBasketItemList;
        }
        return nbasketItems;
    }

    //查询规则，并赋值到summaryResult.scope
    private ProductScope resolveRule(DiscountContext discountContext, MemberOrderSummary summaryResult) {
        if (summaryResult.getPromotionProductSelectionRule() == null) {
            ProductScope rule = PromotionService.getInstance().queryProductScope(summaryResult.getPromotionProductSelectionRuleUid(), discountContext.getUserId());
            summaryResult.setPromotionProductSelectionRule(rule);
        }
        return summaryResult.getPromotionProductSelectionRule();
    }

    /**
     * Builds one group for the merged match, using a cloned snapshot. The use count equals the
     * number of pairs, so three merged pairs add 3.
     */
    private void applyMatch(DiscountContext discountContext, DiscountResult discountResult, MemberOrderSummary summaryResult, PromotionSecondHalfPriceMatch match, ExpectedMatchingRuleItem expectedItem) {
        DiscountCompositeGroup group = createCompositeGroup(discountContext, summaryResult, true);
        group.addUseCount(match.getQuantity());
        if (expectedItem != null) {
            // Records how many pairs counted against the expected rule item.
            group.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedItem, match.getQuantity()));
        }
        addNormalComposites(summaryResult, group, match.getNormalProducts());
        addSecondHalfComposites(summaryResult, group, match.getSecondHalfProducts());
        discountResult.addDiscountGroup(group);
    }

    /**
     * Lowers usable quantity on the shared BasketItem objects and drops a line from the working
     * list once nothing is left, so selectQualifyingItems in later rounds no longer sees it.
     */
    private void consumeMatchedItems(PromotionSecondHalfPriceMatch match, List<BasketItem> basketItems) {
        // 逐一处理已匹配到的普通商品及其对应的数量
        for (Map.Entry<BasketItem, BigDecimal> entry : match.getNormalProducts().entrySet()) {
            // 逐项校减可用数量, 当可用数量为0时, 移除此商品项
            BasketItem basketItem = entry.getKey();
            basketItem.setUsableQuantity(basketItem.getUsableQuantity().subtract(entry.getValue()));
            if (basketItem.getUsableQuantity().compareTo(BigDecimal.ZERO) == 0) {
                // Removal is by object, so it relies on the same instance being in basketItems.
                basketItems.remove(basketItem);
            }
        }
        // 逐一处理已匹配到的第二件半价商品及其对应的数量
        for (Map.Entry<BasketItem, BigDecimal> entry : match.getSecondHalfProducts().entrySet()) {
            // 逐项校减可用数量, 当可用数量为0时, 移除此商品项
            BasketItem basketItem = entry.getKey();
            basketItem.setUsableQuantity(basketItem.getUsableQuantity().subtract(entry.getValue()));
            if (basketItem.getUsableQuantity().compareTo(BigDecimal.ZERO) == 0) {
                basketItems.remove(basketItem);
            }
        }
    }

    /**
     * Walks from the last line toward the first, taking from each line what getMatchableQuantity
     * allows until one unit is gathered. For example, if the last line has 0 available and the one
     * before has 2, a zero entry is added for the last line and 1 is taken from the previous one.
     * It returns false if the front is reached with the unit still unmet.
     */
    private boolean matchNormalProducts(List<BasketItem> basketItems, PromotionSecondHalfPriceMatch match, ExpectedMatchingBindItem expectedBindItem) {
        //每次匹配1件普通商品
        BigDecimal remaining = BigDecimal.ONE;
        boolean flag = true;
        int i = basketItems.size() - 1;
        //从后往前匹配
        while (true) {
            if (i < 0) {
                break;
            }
            BasketItem basketItem = basketItems.get(i);
            // 获取该商品项的可匹配数量
            BigDecimal available = getMatchableQuantity(basketItem, match, expectedBindItem);
            // 可匹配数量足够时, 匹配剩余所需数量
            if (available.compareTo(remaining) >= 0) {
                match.addNormalProduct(basketItem, remaining);
                remaining = BigDecimal.ZERO;
                break;
            // 否则用掉该商品项的全部可匹配数量
            } else {
                match.addNormalProduct(basketItem, available);
                remaining = remaining.subtract(available);
            }
            i--;
        }
        if (remaining.compareTo(BigDecimal.ZERO) > 0) {
            flag = false;
        }
        return flag;
    }

    /**
     * Mirror of matchNormalProducts, walking from index 0 upward; it returns true once one unit
     * has been gathered.
     */
    private boolean matchSecondHalfProducts(List<BasketItem> basketItems, PromotionSecondHalfPriceMatch match, ExpectedMatchingBindItem expectedBindItem) {
        //每次匹配1件第二件半价商品
        boolean matched = false;
        BigDecimal remaining = BigDecimal.ONE;
        int i = 0;
        while (i < basketItems.size()) {
            BasketItem basketItem = basketItems.get(i);
            // 获取该商品项的可匹配数量
            BigDecimal available = getMatchableQuantity(basketItem, match, expectedBindItem);
            // 可匹配数量足够时, 匹配剩余所需数量
            if (available.compareTo(remaining) >= 0) {
                match.addSecondHalfProduct(basketItem, remaining);
                remaining = BigDecimal.ZERO;
                break;
            // 否则用掉该商品项的全部可匹配数量
            } else {
                match.addSecondHalfProduct(basketItem, available);
                remaining = remaining.subtract(available);
            }
            i++;
        }
        if (remaining.compareTo(BigDecimal.ZERO) <= 0) {
            matched = true;
        }
        return matched;
    }

    /**
     * The reduced unit is taken before the full-price unit, so getAvailableQuantity already
     * excludes it during the second scan. If either scan fails, the caller drops this match and
     * nothing is consumed.
     */
    private boolean tryMatch(DiscountContext discountContext, DiscountResult discountResult, List<BasketItem> basketItems, PromotionSecondHalfPriceMatch match, ExpectedMatchingBindItem expectedBindItem) {
        // 查找可用数量达到2的商品项
        List<BasketItem> matchedItems = selectQualifyingItems(match.getPromotion(), basketItems, match);
        // Fewer than 2 available units in scope (or for any single product in same-product mode),
        // so no pair is possible.
        if (matchedItems == null) {
            return false;
        }
        // 基于数量为1的要求去匹配第二件半价的商品项, 将匹配结果写入match
        if (!matchSecondHalfProducts(matchedItems, match, expectedBindItem)) {
            return false;
        }
        // 基于数量为1的要求去匹配普通的商品项, 将匹配结果写入match
        if (!matchNormalProducts(matchedItems, match, expectedBindItem)) {
            return false;
        }
        return true;
    }

    /**
     * Sums, per bind item, the counts held by all matches, then returns the first bind item in
     * order that is not excluded and has fewer matches than its getMatchCount. For example, a bind
     * item with count 2 and 1 match so far is returned, and with 2 matches it is skipped. Null
     * lets tryMatch run without bind-item limits.
     */
    private ExpectedMatchingBindItem findNextBindItem(List<PromotionSecondHalfPriceMatch> matchList, ExpectedMatchingRuleItem expectedItem, List<ExpectedMatchingBindItem> excludeItems) {
        //返回未被排除且已匹配次数小于其匹配次数的置换项
        if (expectedItem == null) {
            return null;
        }
        Map<ExpectedMatchingBindItem, Integer> matchedBindItemList = new HashMap<>();
        //统计各置换项已匹配的次数
        if (matchList.size() > 0) {
            for (PromotionSecondHalfPriceMatch match : matchList) {
                Map<ExpectedMatchingBindItem, Integer> matchedData = match.getExpectedItemDict();
                for (Map.Entry<ExpectedMatchingBindItem, Integer> entry : matchedData.entrySet()) {
                    Integer count = matchedBindItemList.get(entry.getKey());
                    if (count == null) {
                        count = 0;
                    }
                    matchedBindItemList.put(entry.getKey(), count + entry.getValue());
                }
            }
        }

        for (ExpectedMatchingBindItem expectedBindItem : expectedItem.getBindItems()) {
            if (excludeItems.contains(expectedBindItem)) {
                continue;
            }
            Integer matchCount = matchedBindItemList.get(expectedBindItem);
            if (matchCount == null) {
                return expectedBindItem;
            } else if (expectedBindItem.getMatchCount() > matchCount) {
                return expectedBindItem;
            }
        }
        return null;
    }

    /**
     * Each matched line is split to its matched quantity; true marks the full-price side and false
     * the reduced side. The maps are rebuilt keyed by the split lines, with their own quantities,
     * and every split line is registered on the request.
     */
    private void createSplitItems(RuleRequest request, PromotionSecondHalfPriceMatch match) {
        DiscountResult discountResult = request.getResult();
        //匹配到的普通商品
        Map<BasketItem, BigDecimal> existNormalProducts = new HashMap<>();
        //将匹配到的普通商品按匹配数量拆分成新的商品项
        for (Map.Entry<BasketItem, BigDecimal> entry : match.getNormalProducts().entrySet()) {
            // Full-price side of the split.
            BasketItem nbasketItem = BasketDiscountHelper.splitBasketItem(discountResult, entry.getKey(), entry.getValue(), true);
            existNormalProducts.put(nbasketItem, nbasketItem.getQuantity());
            request.addSplitItem(nbasketItem);
        }
        match.setNormalProducts(existNormalProducts);
        // 匹配到的第二件半价商品
        Map<BasketItem, BigDecimal> existSecondHalfProducts = new HashMap<>();
        //将匹配到的第二件半价商品按匹配数量拆分成新的商品项
        for (Map.Entry<BasketItem, BigDecimal> entry : match.getSecondHalfProducts().entrySet()) {
            // Reduced side of the split.
            BasketItem nbasketItem = BasketDiscountHelper.splitBasketItem(discountResult, entry.getKey(), entry.getValue(), false);
            existSecondHalfProducts.put(nbasketItem, nbasketItem.getQuantity());
            request.addSplitItem(nbasketItem);
        }
        match.setSecondHalfProducts(existSecondHalfProducts);
    }


    /**
     * Because isMergeable accepts any pair, every pair after the first merges into the first match
     * and matchList holds at most one entry. Consumption uses only the new pair's maps, so each
     * unit is deducted once.
     */
    private void addMatch(List<PromotionSecondHalfPriceMatch> matchList, PromotionSecondHalfPriceMatch match, List<BasketItem> basketItems) {
        boolean added = false;
        for (PromotionSecondHalfPriceMatch existMatch : matchList) {
            if (isMergeable(existMatch, match)) {
                mergeMatch(existMatch, match);
                added = true;
                break;
            }
        }
        if (!added) {
            matchList.add(match);
        }
        consumeMatchedItems(match, basketItems);
    }

    /**
     * Accumulates the pair count, the product quantities and the bind-item counts, so
     * findNextBindItem keeps seeing the totals.
     */
    private void mergeMatch(PromotionSecondHalfPriceMatch curMatch, PromotionSecondHalfPriceMatch match) {
        curMatch.addQuantity(match.getQuantity());
        Map<BasketItem, BigDecimal> normalProducts = match.getNormalProducts();
        for (Map.Entry<BasketItem, BigDecimal> entry : normalProducts.entrySet()) {
            curMatch.addNormalProduct(entry.getKey(), entry.getValue());
        }
        Map<BasketItem, BigDecimal> secondHalfProducts = match.getSecondHalfProducts();
        for (Map.Entry<BasketItem, BigDecimal> entry : secondHalfProducts.entrySet()) {
            curMatch.addSecondHalfProduct(entry.getKey(), entry.getValue());
        }
        Map<ExpectedMatchingBindItem, Integer> expectedItemDict = match.getExpectedItemDict();
        for (Map.Entry<ExpectedMatchingBindItem, Integer> entry : expectedItemDict.entrySet()) {
            curMatch.addExpectBindItem(entry.getKey(), entry.getValue().intValue());
        }
    }

    private boolean isMergeable(PromotionSecondHalfPriceMatch curMatch, PromotionSecondHalfPriceMatch match) {
        return true;
    }

    /**
     * unitRate is the percentage of the price still charged, so 50 halves it and 70 charges 70
     * percent.
     */
    private void addSecondHalfComposites(MemberOrderSummary summaryResult, DiscountCompositeGroup group, Map<BasketItem, BigDecimal> secondHalfProducts) {
        //折扣率, 默认50
        BigDecimal unitRate;
        if (summaryResult.getSecondProductDiscount() != null) {
            unitRate = summaryResult.getSecondProductDiscount();
        } else {
            unitRate = new BigDecimal(50);
        }
        for (Map.Entry<BasketItem, BigDecimal> entry : secondHalfProducts.entrySet()) {
            BasketItem basketItem = entry.getKey();
            // 计算出商品项的总金额和总价
            BigDecimal enjoyCredentialMoney = basketItem.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            BigDecimal enjoyCredentialPrice = basketItem.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            // 按照折扣率来计算折扣后的价格
            BigDecimal credentialPrice = enjoyCredentialPrice.multiply(unitRate).divide(DecimalUtils.hundred, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
            credentialPrice = DecimalUtils.scale6(credentialPrice);
            // The reduced money is the unit price times the line quantity, rounded as money; 7 × 1
            // gives 7.
            BigDecimal credentialMoney = credentialPrice.multiply(basketItem.getQuantity());
            credentialMoney = DecimalUtils.roundMoney(credentialMoney);
            // 创建第二件半价的[折扣凭据]
            DiscountComposite composite = new DiscountComposite(group, basketItem);
            composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            composite.setCalculateType(CalculateType.Discount);
            composite.setDiscountType(DiscountType.PROMOTION_PRODUCT_HALF_PRICE);
            composite.setQuantity(basketItem.getQuantity());
            composite.setDiscount(unitRate);
            // 计算出减免的总价和总额
            composite.setDiscountPrice(enjoyCredentialPrice.subtract(credentialPrice));
            composite.setDiscountMoney(enjoyCredentialMoney.subtract(credentialMoney));
            composite.setCredentialPrice(enjoyCredentialPrice);
            composite.setCredentialMoney(enjoyCredentialMoney);
            basketItem.addDiscountComposite(composite);
        }
    }

    /**
     * The full-price unit gets a composite at rate 100 with zero reduction, so it is tied into the
     * pair's group without changing its price.
     */
    private void addNormalComposites(MemberOrderSummary summaryResult, DiscountCompositeGroup group, Map<BasketItem, BigDecimal> normalProducts) {
        //为普通商品创建不减免的折扣组合
        for (Map.Entry<BasketItem, BigDecimal> entry : normalProducts.entrySet()) {
            BasketItem basketItem = entry.getKey();
            // 创建不减免金额的[折扣凭据]
            DiscountComposite composite =  new DiscountComposite(group, basketItem);
            composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            composite.setCalculateType(CalculateType.Discount);
            composite.setDiscountType(DiscountType.NONE);
            composite.setQuantity(basketItem.getQuantity());
            // 100 percent means full price is charged.
            composite.setDiscount(DecimalUtils.hundred);
            composite.setDiscountPrice(BigDecimal.ZERO);
            composite.setDiscountMoney(BigDecimal.ZERO);
            composite.setCredentialPrice(basketItem.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));
            composite.setCredentialMoney(basketItem.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));
            basketItem.addDiscountComposite(composite);

        }
    }

    /**
     * 查询优惠类型
     */
    @Override
    public DiscountModelType getModelType() {
        return DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE;
    }

    /**
     * The group is built on the snapshot itself (no clone) and serves only the strategy's
     * availability check. Lines passing that check are then narrowed to the promotion scope; an
     * empty result is returned as is.
     */
    @Override
    public List<BasketItem> collectBasketItems(DiscountContext discountContext, DiscountEngine discountEngine, OrderSnapshot mainSummaryResult, List<BasketItem> basketItems, ExpectedMatchingRuleItem expectedItem) {
        MemberOrderSummary summaryResult = (MemberOrderSummary) mainSummaryResult;
        DiscountCompositeGroup group = createCompositeGroup(discountContext, summaryResult, false);
        List<BasketItem> pendingItems = discountEngine.getStrategy().filterAvailable(basketItems, group);
        if (pendingItems.size() <= 0) {
            return pendingItems;
        }
        return filterByPromotionScope(discountContext, summaryResult, pendingItems);
    }

    @Override
    public void applyLimits(DiscountContext discountContext, DiscountEngine discountEngine, List<OrderSnapshot> orderSnapshots) {
        // Iterates backwards so that removing by index does not skip the next snapshot.
        for (int i = orderSnapshots.size() - 1; i >= 0; i--) {
            MemberOrderSummary mainSummaryResult = (MemberOrderSummary) orderSnapshots.get(i);
            //没有可参与的商品项时移除该促销
            if (collectBasketItems(discountContext, discountEngine, mainSummaryResult, discountContext.getBasket().getBasketItems(), null).size() == 0) {
                discountEngine.addPromotionReason(new PromotionReason(mainSummaryResult, PromotionReasonType.BasketItem));
                orderSnapshots.remove(i);
            }
        }
    }

    @Override
    public int getMaxApplyCount(DiscountContext discountContext, DiscountResult discountResult, OrderSnapshot summary, ExpectedMatchingRuleItem expectedItem) {
        MemberOrderSummary summaryResult = (MemberOrderSummary) summary;
        BigDecimal maxDiscountableQuantity = summaryResult.getMaxDiscountableQuantity();
        // Only the integer part of the quantity is used as the pair cap. Null means unlimited.
        int maxCount = maxDiscountableQuantity != null ? maxDiscountableQuantity.intValue() : Integer.MAX_VALUE;
        // An active coupon replaces the quantity cap entirely: 0 when no coupons of that uid are
        // held, otherwise the coupon count times kind.
        if (summaryResult.hasActiveCoupon()) {
            int couponSize = discountContext.getDiscountCredential().getCouponSize(summaryResult.getCoupon().getUid());
            if (couponSize <= 0) {
                maxCount = 0;
            } else {
                int kind = summaryResult.getKind();
                if (kind == Integer.MAX_VALUE) {
                    maxCount = Integer.MAX_VALUE;
                } else {
                    // Example: 2 coupons with kind 3 allow 6 pairs.
                    maxCount = couponSize * kind;
                }
            }

        }
        return maxCount;
    }

    @Override
    public <T extends OrderSnapshot> List<T> queryPromotions(PromotionQuery pq) {
        // Unchecked cast through a raw List to match the caller's generic type.
        return (List<T>) (List) PromotionService.getInstance().getPromotionSecondProductHalfPriceGroups(pq);
    }

    @Override
    public DiscountCompositeGroup createCompositeGroup(DiscountContext discountContext, OrderSnapshot summaryResult, boolean cloneSnapshot) {
        DiscountModelType modelType = getModelType();
        // The applied group (cloneSnapshot true) gets a clone; the probing group in
        // collectBasketItems uses the snapshot itself.
        DiscountModel model = new DiscountModel(modelType, cloneSnapshot ? summaryResult.clone() : summaryResult);
        DiscountCompositeGroup group = new DiscountCompositeGroup(model);
        //规则允许时叠加会员优惠
        if (summaryResult.getRule().isCombineCustomerDiscount()) {
            group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
        }
        return group;
    }

}
