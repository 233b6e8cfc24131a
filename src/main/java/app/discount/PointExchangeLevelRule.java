/*
 * Applies tiered point exchanges to basket lines that carry a rule's gift product. apply checks
 * the customer-point switches and a positive balance, filters the basket, fetches trade totals for
 * the user and those products, sorts them, and hands them to applyRules. For each totals,
 * applyRule folds the stock, per-person and matched-rule limits into one count and walks the
 * levels in order. applyLevel splits whole gift sets off matching lines, and addProductDiscount
 * records the money and points on each split line. The working line list and the point balance
 * carry over from level to level and from rule to rule, so earlier rules consume lines first.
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
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.SubjectType;

import app.checkout.discount.DiscountStrategy;
import app.checkout.model.ItemAmounts;
import app.checkout.model.TradeTotals;
import app.flow.DiscountEngine;
import service.PromotionService;
import app.util2.BasketDiscountHelper;
import app.util2.DecimalUtils;
import discount.DiscountResult;
import discount.PromotionRuleRegistry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分阶梯兑换
 */
public class PointExchangeLevelRule implements DiscountStrategy {

    /**
     * Mutable budget for one level: the points still spendable and the exchanges still allowed,
     * where a null count means no limit. applyLevel lowers both after each split, and applyRule
     * reads them back to carry the points to the next level and to charge the used count against
     * the overall limit.
     */
    private class RemainingBudget {
        /**
         * 剩余积分
         */
        BigDecimal remainingPoints;
        /**
         * 剩余兑换次数
         */
        Integer remainingCount;

        public RemainingBudget(BigDecimal points, Integer count) {
            remainingPoints = points;
            remainingCount = count;
        }

        public BigDecimal getRemainingPoints() {
            return remainingPoints;
        }

        public Integer getRemainingCount() {
            return remainingCount;
        }

        public void setRemainingPoints(BigDecimal points) {
            remainingPoints = points;
        }

        public void setRemainingCount(Integer count) {
            remainingCount = count;
        }
    }

    /**
     * Builds the discount composite for a line already split to count whole sets. With price 20,
     * quantity 2, amount 5 and count 1, original money is 40 and credit money is 35. The credit
     * price is 20 minus 2.5, or 17.5, and the discount is 5 of 40 times 100, or 12.5. Without an
     * amount, credit money stays at 40 and the discount is 0, or 100 when original money is zero.
     * The points charged are the level's points times count, or zero if the level has none.
     */
    private void addProductDiscount(DiscountResult discountResult, ItemAmounts itemAmounts, DiscountCompositeGroup group, BasketItem item, int count) {
        BigDecimal quantity = item.getQuantity();
        BigDecimal originalPrice = item.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        BigDecimal originalMoney = DecimalUtils.roundMoney(originalPrice.multiply(quantity));
        BigDecimal creditMoney = originalMoney;
        DiscountType discountType = DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT;
        // A non-zero cash amount makes this a money exchange and lowers credit money by that
        // amount once per set.
        if (itemAmounts.getAmountToExchange() != null && itemAmounts.getAmountToExchange().compareTo(BigDecimal.ZERO) != 0) {
            creditMoney = DecimalUtils.roundMoney(originalMoney.subtract(itemAmounts.getAmountToExchange().multiply(BigDecimal.valueOf((long) count))));
            discountType = DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT;
        }

        BigDecimal creditPrice = originalPrice.subtract(DecimalUtils.scale6(originalMoney.subtract(creditMoney).divide(quantity, DecimalUtils.divideScale, RoundingMode.HALF_UP)));
        BigDecimal discount = originalMoney.compareTo(BigDecimal.ZERO) == 0 ? DecimalUtils.hundred : DecimalUtils.scale8(originalMoney.subtract(creditMoney).divide(originalMoney, DecimalUtils.divideScale, RoundingMode.HALF_UP).multiply(DecimalUtils.hundred));
        // Each set counts as one use of the group.
        group.addUseCount(count);
        DiscountComposite composite = new DiscountComposite(group, item);
        composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        composite.setCalculateType(CalculateType.Money);
        composite.setDiscountType(discountType);
        composite.setQuantity(quantity);
        composite.setDiscountPrice(creditPrice);
        composite.setDiscount(discount);
        composite.setDiscountMoney(creditMoney);
        composite.setCredentialMoney(originalMoney);
        composite.setCredentialPrice(originalPrice);
        composite.setCustomerPoint(itemAmounts.getPointToExchange() == null ? BigDecimal.ZERO : itemAmounts.getPointToExchange().multiply(BigDecimal.valueOf((long) count)));
        composite.setMoneyFromCustomerPoint(creditMoney);
        item.addDiscountComposite(composite);
    }

    /**
     * A null rule item gives null, meaning no limit. With sub items, only the one whose rule uid
     * equals the level's uid counts. A level with no matching sub item gets 0, which blocks
     * it. Without sub items, the rule item's own count is used.
     */
    private Integer matchCountForRule(ItemAmounts itemAmounts, ExpectedMatchingRuleItem ruleItem) {
        if (ruleItem != null) {
            List<ExpectedMatchingRuleItem> subItems = ruleItem.getSubItems();
            if (subItems.size() > 0) {
                for (ExpectedMatchingRuleItem item : subItems) {
                    if (item.getRuleUid() == itemAmounts.getUid()) {
                        return item.getMatchCount();
                    }
                }

                return 0;
            } else {
                return ruleItem.getMatchCount();
            }
        } else {
            return null;
        }
    }

    /**
     * Narrows the overall limit with this level's count from matchCountForRule, where null on
     * either side means no limit. An overall 3 and a level count of 5 give 3; a level with no
     * matching sub item gets 0 and is skipped by applyRule.
     */
    private Integer minMatchCount(ItemAmounts itemAmounts, ExpectedMatchingRuleItem ruleItem, Integer minMatchCount) {
        Integer matchCount = matchCountForRule(itemAmounts, ruleItem);
        if (matchCount != null) {
            return minMatchCount != null ? Math.min(matchCount, minMatchCount) : matchCount;
        } else {
            return minMatchCount;
        }
    }

    /**
     * The totals' own level list is returned as is when it has entries, so the single synthetic
     * level is built only for totals with none.
     */
    private List<ItemAmounts> ruleLevels(TradeTotals totals) {
        List<ItemAmounts> ruleLevels = totals.getItems();
        // 没有配置阶梯时，用规则自身的数量、价格和积分作为唯一一档
        if (totals.getItems().size() <= 0) {
            ItemAmounts itemAmounts = new ItemAmounts();
            itemAmounts.setGiftQuantity(totals.getGiftQuantity());
            itemAmounts.setAmountToExchange(totals.getAmountToExchange());
            itemAmounts.setPointToExchange(totals.getPointToExchange());
            ruleLevels = new ArrayList<>();
            ruleLevels.add(itemAmounts);
        }

        return ruleLevels;
    }

    /**
     * Combines the limits into one count, where null means unlimited. It takes maxQuantity minus
     * exchangedQuantity when both are present. Then it takes the smaller of that,
     * exchangePersonLimit and the rule item's match count, skipping any that are null.
     */
    private Integer limitCount(TradeTotals totals, ExpectedMatchingRuleItem ruleItem) {
        Integer minMatchCount = totals.getMaxQuantity();
        if (minMatchCount != null && totals.getExchangedQuantity() != null) {
            // With maxQuantity 10 and 7 already exchanged, 3 remain; a person limit of 5 keeps 3,
            // and a rule match count of 2 brings it to 2. A result of zero or below leaves room
            // for no exchange.
            minMatchCount = minMatchCount.intValue() - totals.getExchangedQuantity().intValue();
        }

        if (totals.getExchangePersonLimit() != null) {
            if (minMatchCount != null) {
                minMatchCount = Math.min(minMatchCount.intValue(), totals.getExchangePersonLimit().intValue());
            } else {
                minMatchCount = totals.getExchangePersonLimit();
            }
        }

        if (ruleItem != null && ruleItem.getMatchCount() != null) {
            if (minMatchCount != null) {
                minMatchCount = Math.min(minMatchCount.intValue(), ruleItem.getMatchCount().intValue());
            } else {
                minMatchCount = ruleItem.getMatchCount();
            }
        }

        return minMatchCount;
    }

    /**
     * Only lines whose product uid equals the gift uid and whose quantity covers at least one
     * level gift quantity are used.
     */
    private void applyLevel(DiscountResult discountResult, DiscountCompositeGroup group, TradeTotals totals, ItemAmounts itemAmounts, List<BasketItem> items, RemainingBudget remainingBudget) {
        // Walks the lines from the end so removing a split line does not shift the ones still to
        // visit.
        for (int i = items.size() - 1; i >= 0; --i) {
            BasketItem basketItem = items.get(i);
            if (totals.getGiftUid().longValue() == basketItem.getProductUid() && basketItem.getQuantity().compareTo(itemAmounts.getGiftQuantity()) >= 0) {
                // Only whole sets count. Quantity 5 with gift quantity 2 gives 2.5, truncated to 2,
                // so 4 units are split off.
                int matchCount = basketItem.getQuantity().divide(itemAmounts.getGiftQuantity(), DecimalUtils.divideScale, RoundingMode.HALF_UP).intValue();
                // The level's remaining count caps the sets taken from this line.
                if (remainingBudget.getRemainingCount() != null && remainingBudget.getRemainingCount().intValue() < matchCount) {
                    matchCount = remainingBudget.getRemainingCount().intValue();
                }

                if (itemAmounts.getPointToExchange() != null) {
                    // Points allow only whole exchanges: 350 points at 100 each give 3.5,
                    // truncated to 3.
                    int pointUsedCount = remainingBudget.getRemainingPoints().divide(itemAmounts.getPointToExchange(), DecimalUtils.divideScale, RoundingMode.HALF_UP).intValue();
                    matchCount = Math.min(matchCount, pointUsedCount);
                }

                // A line that allows no sets ends the whole level; lines nearer the start are not
                // tried.
                if (matchCount <= 0) {
                    break;
                }

                // Splits off exactly count times the gift quantity. The returned line is then
                // removed from the working list, so later levels and rules cannot reuse it.
                BasketItem item = BasketDiscountHelper.splitBasketItem(discountResult, basketItem, itemAmounts.getGiftQuantity().multiply(BigDecimal.valueOf((long) matchCount)), false);
                addProductDiscount(discountResult, itemAmounts, group, item, matchCount);
                items.remove(item);
                if (itemAmounts.getPointToExchange() != null) {
                    remainingBudget.setRemainingPoints(remainingBudget.getRemainingPoints().subtract(itemAmounts.getPointToExchange().multiply(BigDecimal.valueOf((long) matchCount))));
                }

                if (remainingBudget.getRemainingCount() != null) {
                    remainingBudget.setRemainingCount(remainingBudget.getRemainingCount().intValue() - matchCount);
                    // Once the count is spent, the level stops.
                    if (remainingBudget.getRemainingCount().intValue() <= 0) {
                        break;
                    }
                }

                // Stops when the points left cannot pay for one more set. With gift quantity 2,
                // 100 points each, 350 points, count 5 and a line of 7, the level takes 3 sets of
                // 6 units. That leaves 50 points and a count of 2, so the level ends here.
                if (itemAmounts.getPointToExchange() != null && itemAmounts.getPointToExchange().compareTo(remainingBudget.getRemainingPoints()) > 0) {
                    break;
                }
            }
        }
    }

    /**
     * Runs one totals against the shared line list and reports whether any level ran. Points start
     * as the customer's balance minus the points the result already charged, and each level gets a
     * fresh budget with those points and its narrowed count. The group is added to the result
     * after the loop even if no line was split.
     */
    private boolean applyRule(DiscountContext context, DiscountResult discountResult, TradeTotals totals, List<BasketItem> items, ExpectedMatchingRuleItem ruleItem) {
        BigDecimal remainingPoints = context.getCustomer().getPoint().subtract(discountResult.getCustomerPointTotal());
        Integer minMatchCount = limitCount(totals, ruleItem);
        DiscountCompositeGroup group = createGroup(context);
        group.getDiscountModel().getPromotionRuleConfiguration().setPointExchangeRule(totals);
        boolean result = false;

        // 按阶梯依次兑换，直到积分或可兑换次数用完
        for (ItemAmounts itemAmounts : ruleLevels(totals)) {
            Integer matchCount = minMatchCount(itemAmounts, ruleItem, minMatchCount);
            // A level with a count of zero is skipped; null means unlimited.
            if (matchCount == null || matchCount.intValue() != 0) {
                if (!discountResult.getDiscountPlan().isActive()) {
                    // When the plan is not active, reaching a usable level is enough to report
                    // true, without splitting lines or adding the group.
                    return true;
                }

                RemainingBudget remainingBudget = new RemainingBudget(remainingPoints, matchCount);
                applyLevel(discountResult, group, totals, itemAmounts, items, remainingBudget);
                remainingPoints = remainingBudget.getRemainingPoints();
                // With points left, an unlimited rule moves on to the next level, while a limited
                // one is charged the sets this level used: its count minus what the budget has
                // left. A limit of 3 with 2 sets used leaves 1, so the next level runs; at 0 the
                // loop ends, as it does when points run out. Every branch marks the result true
                // once a level has run.
                if (remainingPoints.compareTo(BigDecimal.ZERO) > 0) {
                    if (minMatchCount == null) {
                        result = true;
                    } else {
                        minMatchCount = minMatchCount.intValue() - (matchCount.intValue() - remainingBudget.getRemainingCount().intValue());
                        if (minMatchCount.intValue() > 0) {
                            result = true;
                        } else {
                            result = true;
                            break;
                        }
                    }
                } else {
                    result = true;
                    break;
                }
            }
        }

        discountResult.addDiscountGroup(group);
        return result;
    }

    /**
     * Rule items enabled for this model type are keyed by record id. If any exist, only totals
     * with a matching entry run, each with its rule item. If none exist, every totals runs with no
     * rule item, so only its own limits apply. The sorted order decides which rule reaches a line
     * first, and with an inactive plan the first true return ends the loop.
     */
    private boolean applyRules(DiscountContext context, DiscountResult discountResult, List<TradeTotals> tradeTotalsList, List<BasketItem> items) {
        Map<Long, ExpectedMatchingRuleItem> ruleItemMap = context.getExpectedRule().getEnableRuleItemDict(getModelType());
        boolean result = false;
        if (ruleItemMap.size() > 0) {
            for (TradeTotals totals : tradeTotalsList) {
                ExpectedMatchingRuleItem ruleItem = ruleItemMap.get(totals.getRecordId());
                if (ruleItem != null) {
                    boolean ruleResult = applyRule(context, discountResult, totals, items, ruleItem);
                    if (ruleResult) {
                        if (!discountResult.getDiscountPlan().isActive()) {
                            return true;
                        }

                        result = true;
                    }
                }
            }
        } else {
            for (TradeTotals totals : tradeTotalsList) {
                boolean ruleResult = applyRule(context, discountResult, totals, items, null);
                if (ruleResult) {
                    if (!discountResult.getDiscountPlan().isActive()) {
                        return true;
                    }

                    result = true;
                }
            }
        }

        return result;
    }

    // 按商品原价与兑换价之差从小到大排序
    private void sortRulesByValue(List<TradeTotals> tradeTotalsList, List<BasketItem> items) {
        // Prices each gift product by the total original price of a basket line with that product
        // uid; when several lines share a uid, the last one wins. A gift with no line is priced 0.
        DiscountModel discountModel = new DiscountModel(getModelType());
        Map<Long, BigDecimal> priceMap = new HashMap<>();

        for (BasketItem item : items) {
            priceMap.put(item.getProductUid(), item.getTotalOriginalPrice(discountModel, null, SubjectType.Goods));
        }

        Map<TradeTotals, BigDecimal> valueMap = new HashMap<>();

        for (TradeTotals tradeTotals : tradeTotalsList) {
            BigDecimal price = priceMap.get(tradeTotals.getGiftUid());
            if (price == null) {
                price = BigDecimal.ZERO;
            }

            BigDecimal money = tradeTotals.getAmountToExchange();
            if (money == null) {
                money = BigDecimal.ZERO;
            }

            List<ItemAmounts> ruleLevels = tradeTotals.getItems();
            // With levels, only the first level's amount counts. On a price of 30, a first-level
            // amount of 10 gives 20, while a rule without levels and an amount of 25 gives 5 and
            // is sorted ahead of it.
            if (ruleLevels.size() > 0) {
                ItemAmounts firstLevel = ruleLevels.get(0);
                BigDecimal levelPrice = firstLevel.getAmountToExchange();
                if (levelPrice == null) {
                    levelPrice = BigDecimal.ZERO;
                }

                valueMap.put(tradeTotals, price.subtract(levelPrice));
            } else {
                valueMap.put(tradeTotals, price.subtract(money));
            }
        }

        Collections.sort(tradeTotalsList, new PointExchangeLevelRule.RuleValueComparator(valueMap));
    }

    @Override
    public List<BasketItem> filterItems(DiscountContext context, DiscountEngine discountPlan, List<BasketItem> items) {
        // The engine's strategy chooses the lines, given a fresh group of this model type; the
        // returned list is the working list the rules consume.
        return discountPlan.getStrategy().filterItems(items, createGroup(context));
    }

    @Override
    public DiscountCompositeGroup createGroup(DiscountContext context) {
        return new DiscountCompositeGroup(new DiscountModel(getModelType()));
    }

    @Override
    public boolean apply(DiscountContext context, DiscountResult discountResult) {
        // Both switches must be on and the balance above zero before any lookup is made.
        if (!context.getApplyCustomerPoint()) {
            return false;
        }

        if (!context.getApplyPointExchangeProductAndMoneyRule()) {
            return false;
        }

        BigDecimal customerPoint = context.getCustomer().getPoint();
        if (customerPoint.compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        } else {
            List<BasketItem> copy = filterItems(context, discountResult.getDiscountPlan(), discountResult.getBasketItems());
            if (copy.isEmpty()) {
                return false;
            } else {
                List<Long> productUidList = BasketDiscountHelper.listDistinctProductUids(copy);
                // Fetches the user's trade totals for the distinct product uids in the filtered
                // lines; null or empty means nothing applies.
                List<TradeTotals> tradeTotalsList = PromotionService.getInstance().queryTradeTotals(context.getUserId(), 0, productUidList);
                if (tradeTotalsList != null && !tradeTotalsList.isEmpty()) {
                    sortRulesByValue(tradeTotalsList, copy);
                    return applyRules(context, discountResult, tradeTotalsList, copy);
                } else {
                    return false;
                }
            }
        }
    }

    @Override
    public DiscountModelType getModelType() {
        return DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY;
    }

    public void register() {
        PromotionRuleRegistry.getInstance().addRule(this);
    }

    /**
     * Orders totals by the value sortRulesByValue stored for each one. Every element of the sorted
     * list has an entry, since the map is filled from that same list.
     */
    private class RuleValueComparator implements Comparator<TradeTotals> {
        private Map<TradeTotals, BigDecimal> valueMap;

        public RuleValueComparator(Map<TradeTotals, BigDecimal> valueMap) {
            this.valueMap = valueMap;
        }

        @Override
        public int compare(TradeTotals t1, TradeTotals t2) {
            return valueMap.get(t1).compareTo(valueMap.get(t2));
        }
    }
}
