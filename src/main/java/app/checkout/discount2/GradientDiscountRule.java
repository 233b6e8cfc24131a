/*
 * Applies tiered promotion rules, where the measured basket total picks one reward level.
 * applyLimits drops rules that no basket item fits, using collectBasketItems, and sortItems orders
 * each rule's levels so that flagged base levels come first and the rest follow by falling
 * threshold. acceptCandidate runs matchGradient over all items or over each product's items, and
 * matchGradient sends the call to a quantity, money or distinct-product matcher by
 * getDiscountType. When applying, a matcher may first move the part above the threshold to the
 * base level through a take method, and then calls applyGradientLevel, which writes one composite
 * per item. Product scopes are loaded on first use and cached on the rule object, so every later
 * call with that rule reuses them.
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
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.SubjectType;

import app.discount2.DiscountItemFilter;
import app.discount2.PromotionFilter;
import app.flow.DiscountEngine;
import app.checkout.model.LineAmounts;
import app.checkout.model.ProductScope;
import app.checkout.model.OrderSnapshot;
import app.checkout.model.TieredRule;
import app.query.PromotionQuery;
import app.util2.BasketDiscountHelper;
import app.util2.DecimalUtils;
import discount.DiscountResult;
import discount.PromotionRuleRegistry;
import service.PromotionService;
import rule.RuleRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

    /**
     * Filter for tiered promotion rules. getDiscountType picks what is measured (0 quantity, 1
     * usable money, 2 distinct products). Each level's threshold is getRequireQuantity.
     * getPreferentialType picks the reward (0 percentage, 1 money amount, 2 unit price).
     */
    public class GradientDiscountRule extends PromotionFilter {

        // Base levels first, then levels by descending threshold
        private class GradientLevelComparator implements Comparator<LineAmounts> {
            private DiscountContext context;

            public GradientLevelComparator(DiscountContext context) {
                this.context = context;
            }

            /**
             * The match loops rely on flagged levels (isOverRequireQuantity) coming first, so a flagged
             * level at index 0 becomes baseLevel before index 1 is tested. Unflagged thresholds
             * 50, 200, 100 sort as 200, 100, 50, so the first one met is the highest.
             */
            @Override
            public int compare(LineAmounts first, LineAmounts second) {
                // Each level maps to 1 when flagged and 0 otherwise, so the flags can be compared
                // as plain integers.
                int firstFlag = first.isOverRequireQuantity() ? 1 : 0;
                int secondFlag = (second.isOverRequireQuantity() ? 1 : 0);
                // secondFlag − firstFlag is −1 when only first is flagged, which puts flagged
                // levels ahead of unflagged ones.
                if (secondFlag != firstFlag) {
                    return secondFlag - firstFlag;
                } else {
                    BigDecimal firstAmount = first.getRequireQuantity();
                    // The operands are swapped, so the order is by descending threshold. Equal
                    // thresholds compare as 0 and keep their relative order, because
                    // Collections.sort is stable.
                    return second.getRequireQuantity().compareTo(firstAmount);
                }
            }
        }

        /**
         * Loads the gift-side product scope from PromotionService by
         * getPromotionProductSelectionRuleUid and the user id, then stores it on the rule so later
         * calls skip the lookup. getusableMoney uses this scope to widen the counted items.
         */
        private ProductScope getGiftScope(DiscountContext context, TieredRule rule) {

            // Only a null field triggers a load, so a lookup that returns null is repeated on
            // every call.
            if (rule.getPromotionProductSelectionRule() == null) {
                rule.setPromotionProductSelectionRule(
                        PromotionService.getInstance()
                                        .loadProductScope(rule.getPromotionProductSelectionRuleUid(), context.getUserId()));
            }

            return rule.getPromotionProductSelectionRule();
        }

        /**
         * Lazily cached on the rule in the same way as getGiftScope, but keyed by
         * getCountScopeSelectionRuleUid.
         */
        private ProductScope getBuyScope(DiscountContext context, TieredRule rule) {

            if (rule.getCountScopeSelectionRule() == null) {
                rule.setCountScopeSelectionRule(
                        PromotionService.getInstance()
                                        .loadProductScope(rule.getCountScopeSelectionRuleUid(), context.getUserId()));
            }

            return rule.getCountScopeSelectionRule();
        }

        /**
         * Applies one level's reward to the given items. It builds a fresh composite group over a
         * cloned snapshot and records one use plus the expected rule item. It then splits off each
         * item's usable quantity and attaches a composite chosen by getPreferentialType. The group
         * is added to the result even when the preferential type matches no case and no item was
         * given a composite. A match that hands its excess to the base level calls this twice, so
         * it produces two groups.
         */
        private void applyGradientLevel(RuleRequest req, LineAmounts level, List<BasketItem> basketItems) {

            DiscountContext context = req.getContext();
            DiscountResult res = req.getResult();
            TieredRule rule = (TieredRule) req.getRule();
            ExpectedMatchingRuleItem expectedRuleItem = req.getExpectedItem();

            // Passing true clones the snapshot, so each applied group holds its own copy of the
            // rule.
            DiscountCompositeGroup discountCompositeGroup = this.createCompositeGroup(context, rule, true);

            // Each call counts as one use of the rule for this group, whatever the number of
            // items.
            discountCompositeGroup.addUseCount(1);
            if (expectedRuleItem != null) {
                discountCompositeGroup.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedRuleItem, 1));
            }

            BasketItem basketItem;
            BasketItem newBasketItem;
            int i;

            switch(rule.getPreferentialType()) {
                case 0:
                    // Items are visited from last to first. The item returned by splitBasketItem,
                    // not the original, is registered as matched and given the composite.
                    for (i = basketItems.size() - 1; i >= 0; --i) {
                        basketItem = basketItems.get(i);
                        newBasketItem =
                                BasketDiscountHelper.splitBasketItem(res, basketItem, basketItem.getUsableQuantity(), false);
                        req.addMatchedItem(newBasketItem);
                        this.addDiscountGradientComposite(level, discountCompositeGroup, newBasketItem);
                    }
                    break;
                case 1:
                    // Summed before any composite from this call exists, so it is the base for
                    // every share in the loop below.
                    BigDecimal allTotalMoney =
                            BasketDiscountHelper.sumTotalUsableMoney(
                                    discountCompositeGroup.getDiscountModel(),
                                    DiscountMode.Enjoy_Promotion,
                                    null,
                                    basketItems);
                    // The deduct amount is capped at the usable total: a deduct of 50 on items
                    // worth 30 becomes 30.
                    BigDecimal allDiscountMoney = level.getDeductAmount();
                    if (allTotalMoney.compareTo(allDiscountMoney) < 0) {
                        allDiscountMoney = allTotalMoney;
                    }

                    BigDecimal discountMoney;
                    BigDecimal leftDiscountMoney = allDiscountMoney;

                    // each item gets its share of the discount, the first item takes what is left
                    for (i = basketItems.size() - 1; i >= 0; --i) {
                        basketItem = basketItems.get(i);

                        if (i == 0) {
                            discountMoney = leftDiscountMoney;
                        } else {
                            BigDecimal totalUsableMoney =
                                    basketItem.getTotalUsableMoney(
                                            discountCompositeGroup.getDiscountModel(),
                                            DiscountMode.Enjoy_Promotion,
                                            null);
                            // With a zero total, the cap above has already lowered
                            // allDiscountMoney to zero, so every share, the remainder included, is
                            // zero.
                            if (allTotalMoney.compareTo(BigDecimal.ZERO) == 0) {
                                // can't ratio-divide by zero: discount gets nothing
                                discountMoney = BigDecimal.ZERO;
                            } else {
                                discountMoney =
                                        DecimalUtils.roundMoney(
                                                allDiscountMoney
                                                        .multiply(totalUsableMoney)
                                                        .divide(
                                                                allTotalMoney,
                                                                DecimalUtils.divideScale,
                                                                BigDecimal.ROUND_HALF_UP));
                            }

                            leftDiscountMoney = leftDiscountMoney.subtract(discountMoney);
                        }

                        // The share is worked out from the item before the split. The split copy
                        // is what carries the money composite.
                        newBasketItem = BasketDiscountHelper.splitBasketItem(res, basketItem, basketItem.getUsableQuantity(), false);
                        req.addMatchedItem(newBasketItem);
                        this.addMoneyGradientComposite(discountCompositeGroup, newBasketItem, discountMoney);
                    }
                    break;
                case 2:
                    for (i = basketItems.size() - 1; i >= 0; --i) {
                        basketItem = basketItems.get(i);
                        newBasketItem =
                                BasketDiscountHelper.splitBasketItem(res, basketItem, basketItem.getUsableQuantity(), false);
                        req.addMatchedItem(newBasketItem);
                        // The rule is passed as well as the level, although only the level's
                        // special amount and the group's model feed the price.
                        this.addPriceGradientComposite(rule, level, discountCompositeGroup, newBasketItem);
                    }
                    break;
            }

            // The group is registered only after every item in it has its composite.
            res.addDiscountGroup(discountCompositeGroup);
        }

        /**
         * Percentage reward: the new unit price is totalPrice × getDiscount / 100, rounded
         * to 6 places. The discounted money comes from that rounded unit price × quantity, not
         * from totalMoney directly. A unit price of 12.50 at 80 gives 10.000000, and quantity 3
         * gives 30.00.
         */
        private void addDiscountGradientComposite(
                LineAmounts level, DiscountCompositeGroup group, BasketItem basketItem) {

            DiscountModel discountModel = group.getDiscountModel();
            DiscountMode mode = DiscountMode.Enjoy_Promotion;

            BigDecimal totalPrice = basketItem.getTotalPrice(discountModel, mode, null);
            BigDecimal totalMoney = basketItem.getTotalMoney(group.getDiscountModel(), mode, null);

            BigDecimal discountedPrice =
                    totalPrice.multiply(level.getDiscount())
                            .divide(DecimalUtils.hundred, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
            discountedPrice = DecimalUtils.scale6(discountedPrice);
            BigDecimal discountedMoney = DecimalUtils.roundMoney(discountedPrice.multiply(basketItem.getQuantity()));

            DiscountComposite composite = new DiscountComposite(group, basketItem);
            composite.setDiscountMode(mode);
            composite.setCalculateType(CalculateType.Discount);
            composite.setDiscountType(DiscountType.PROMOTION_GRADIENT_DISCOUNT);

            composite.setQuantity(basketItem.getQuantity());
            composite.setDiscount(level.getDiscount());
            // The price reduction is per unit. The money reduction below uses the rounded unit
            // price × quantity, so it can differ from discountPrice × quantity by rounding.
            composite.setDiscountPrice(totalPrice.subtract(discountedPrice));
            composite.setDiscountMoney(totalMoney.subtract(discountedMoney));
            composite.setCredentialPrice(totalPrice);
            composite.setCredentialMoney(totalMoney);
            basketItem.addDiscountComposite(composite);
        }

        /**
         * Records an already computed money share as a money-type composite. From that share it
         * derives the implied percentage and unit-price reduction, so the composite carries the
         * same fields as the other two reward types.
         */
        private void addMoneyGradientComposite(
                DiscountCompositeGroup group, BasketItem basketItem, BigDecimal discountMoney) {

            DiscountModel discountModel = group.getDiscountModel();
            DiscountMode mode = DiscountMode.Enjoy_Promotion;

            BigDecimal totalPrice = basketItem.getTotalPrice(discountModel, mode, null);
            BigDecimal totalMoney = basketItem.getTotalMoney(group.getDiscountModel(), mode, null);

            DiscountComposite composite = new DiscountComposite(group, basketItem);
            composite.setDiscountMode(mode);
            composite.setCalculateType(CalculateType.Money);
            composite.setDiscountType(DiscountType.PROMOTION_GRADIENT_DISCOUNT);

            composite.setQuantity(basketItem.getQuantity());
            composite.setDiscountMoney(discountMoney);
            // The percentage kept is 100 − discountMoney / totalMoney × 100: 7 off 70 gives 90.
            // When totalMoney is zero, it records 100 instead of dividing.
            composite.setDiscount(
                    totalMoney.compareTo(BigDecimal.ZERO) == 0
                            ? DecimalUtils.hundred
                            : DecimalUtils.scale8(
                            DecimalUtils.hundred.subtract(
                                    discountMoney.divide(totalMoney, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP)
                                            .multiply(DecimalUtils.hundred))));

            // The reduction per unit is the current unit price minus the remaining money per unit,
            // rounded to 6 places. Price 35, quantity 2 and money 70 with a share of 7 leave 31.5
            // per unit, so the reduction is 3.5.
            composite.setDiscountPrice(
                    totalPrice.subtract(
                            DecimalUtils.scale6(
                                    totalMoney.subtract(discountMoney)
                                            .divide(basketItem.getQuantity(), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP))));

            composite.setCredentialPrice(totalPrice);
            composite.setCredentialMoney(totalMoney);
            basketItem.addDiscountComposite(composite);
        }

        /**
         * Price reward, measured on goods with no discount mode, unlike the other two rewards.
         * getSpecialAmount is the target unit price. It becomes the percentage getSpecialAmount /
         * original price × 100, so 8 against 10 gives 80. A zero original price gives 100.
         */
        private void addPriceGradientComposite(
                TieredRule rule, LineAmounts level, DiscountCompositeGroup group, BasketItem basketItem) {

            DiscountModel discountModel = group.getDiscountModel();
            SubjectType subjectType = SubjectType.Goods;

            // These amounts are read for goods with a null discount mode, while the composite
            // itself is still tagged Enjoy_Promotion below.
            BigDecimal totalPrice = basketItem.getTotalPrice(discountModel, null, subjectType);
            BigDecimal totalMoney = basketItem.getTotalMoney(group.getDiscountModel(), null, subjectType);

            BigDecimal totalOriginalPrice = basketItem.getTotalOriginalPrice(group.getDiscountModel(), null, subjectType);

            BigDecimal discount = null;
            if (totalOriginalPrice.compareTo(BigDecimal.ZERO) == 0) {
                discount = DecimalUtils.hundred;
            } else {
                BigDecimal ratio =
                        level.getSpecialAmount()
                                .divide(totalOriginalPrice, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
                discount = DecimalUtils.scale8(ratio.multiply(DecimalUtils.hundred));
            }

            BigDecimal discountedPrice = null;
            BigDecimal discountedMoney = null;

            // An item that already carries a discount model gets the percentage applied to its
            // current price, so 9 at 80 gives 7.200000. Otherwise the target price is used
            // directly, so 8 × quantity 3 gives 24.00.
            if (basketItem.hasAnyDiscountModel()) {
                BigDecimal product = totalPrice.multiply(discount);
                BigDecimal price =
                        product.divide(DecimalUtils.hundred, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
                price = DecimalUtils.scale6(price);
                discountedPrice = price;
                discountedMoney = DecimalUtils.roundMoney(price.multiply(basketItem.getQuantity()));
            } else {
                discountedPrice = level.getSpecialAmount();
                discountedMoney = DecimalUtils.roundMoney(discountedPrice.multiply(basketItem.getQuantity()));
            }

            DiscountComposite composite = new DiscountComposite(group, basketItem);
            composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            composite.setSubjectType(subjectType);
            composite.setCalculateType(CalculateType.Price);
            composite.setDiscountType(DiscountType.PROMOTION_GRADIENT_DISCOUNT);

            composite.setQuantity(basketItem.getQuantity());
            composite.setDiscount(discount);
            composite.setDiscountPrice(totalPrice.subtract(discountedPrice));
            composite.setDiscountMoney(totalMoney.subtract(discountedMoney));
            composite.setCredentialPrice(totalPrice);
            composite.setCredentialMoney(totalMoney);
            basketItem.addDiscountComposite(composite);
        }

        /**
         * Returns a quantity, not money, and matchByAmount treats it as one. For rules with
         * openCountScope set it counts full quantities of every basket item in the gift scope plus
         * the given items.
         * Items already in scope are not counted twice. Otherwise it counts only the usable
         * quantities of the given items.
         */
        private BigDecimal getusableMoney(RuleRequest req, TieredRule rule, List<BasketItem> basketItems) {
            if (rule.isOpenCountScope()) {

                ProductScope productScope = this.getGiftScope(req.getContext(), rule);
                // The whole result basket is filtered here, not only the given items, so scope
                // items outside this match are counted too.
                List<BasketItem> scopeItems = DiscountItemFilter.filterItems(req.getResult().getBasketItems(), productScope, rule);

                for (BasketItem basketItem : basketItems) {
                    // contains uses BasketItem equality to check whether a given item is already
                    // in the scope list.
                    if (!scopeItems.contains(basketItem)) {
                        scopeItems.add(basketItem);
                    }
                }

                return BasketDiscountHelper.sumQuantity(scopeItems);
            } else {
                return BasketDiscountHelper.sumUsableQuantity(basketItems);
            }
        }

        /**
         * True when the matched level's reward exceeds the base level's on the measure getPreferentialType
         * selects: a higher percentage value, a smaller money amount, or a higher target price.
         * Equal values and unknown modes give false.
         */
        private boolean isReversedOrder(TieredRule rule, LineAmounts baseLevel, LineAmounts level) {

            boolean result = false;

            switch(rule.getPreferentialType()) {
                case 0:
                    if (baseLevel.getDiscount().compareTo(level.getDiscount()) >= 0) {
                        return result;
                    }

                    return true;
                case 1:
                    if (baseLevel.getDeductAmount().compareTo(level.getDeductAmount()) <= 0) {
                        return false;
                    }

                    return true;
                case 2:
                    if (baseLevel.getSpecialAmount().compareTo(level.getSpecialAmount()) >= 0) {
                        return result;
                    }

                    return true;
                default:
                    return result;
            }
        }

        /**
         * Splits the items at the money threshold. Visited items stay in basketItems while
         * leftMoney is positive, and their usable money is deducted. An item that only partly fits
         * is split so that the fitting units stay and the rest is taken. Once leftMoney reaches
         * zero, every later item is removed and taken. The taken part comes from the front of the
         * original list when isReversedOrder is false and from the back when it is true.
         */
        private List<BasketItem> takeByMoney(
                RuleRequest req,
                TieredRule rule,
                LineAmounts baseLevel,
                LineAmounts level,
                List<BasketItem> basketItems,
                BigDecimal leftMoney) {

            // With openCountScope set, the caller receives null and skips the base-level split.
            if (rule.isOpenCountScope()) {
                return null;
            }

            // The removals below act on basketItems, so the iteration runs over this copy to keep
            // its order fixed.
            List orderedItems = new ArrayList(basketItems);

            boolean reversedOrder = this.isReversedOrder(rule, baseLevel, level);

            if (reversedOrder == false) {
                Collections.reverse(orderedItems);
            }

            DiscountModel discountModel = new DiscountModel(this.getModelType(), rule);
            List<BasketItem> takenItems = new ArrayList<>();

            for (int i = 0; i < orderedItems.size(); ++i) {
                BasketItem basketItem = (BasketItem) orderedItems.get(i);
                // The threshold is already covered, so this whole item goes to the base level.
                if (leftMoney.compareTo(BigDecimal.ZERO) <= 0) {
                    basketItems.remove(basketItem);
                    takenItems.add(basketItem);
                } else {
                    DiscountMode mode = DiscountMode.Enjoy_Promotion;

                    // usable money of this item
                    BigDecimal totalUsableMoney = basketItem.getTotalUsableMoney(discountModel, mode, null);

                    // An item flagged to disable split stays whole, and all its money is deducted,
                    // which can push leftMoney below zero.
                    if (basketItem.getDisableMergeAndSplit() == 1) {
                        leftMoney = leftMoney.subtract(totalUsableMoney);
                    } else {
                        BigDecimal totalPrice = basketItem.getTotalPrice(discountModel, mode, null);

                        BigDecimal usableQuantity;
                        // A zero unit price cannot be divided by, so every usable unit counts as
                        // fitting and the item stays whole.
                        if (totalPrice.compareTo(BigDecimal.ZERO) == 0) {
                            usableQuantity = basketItem.getUsableQuantity();
                        } else {
                            usableQuantity =
                                    DecimalUtils.setScaleTo(
                                            leftMoney.divide(totalPrice, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP), 0);
                        }

                        // With leftMoney 100 and a unit price of 20, five units fit. An item with
                        // 5 or fewer usable units stays whole. One with 8 keeps 5 and has 3 split
                        // off.
                        if (usableQuantity.compareTo(basketItem.getUsableQuantity()) >= 0) {
                            leftMoney = leftMoney.subtract(totalUsableMoney);
                        } else {
                            BasketItem splitItem =
                                    BasketDiscountHelper.splitBasketItem(
                                            req.getResult(), basketItem, basketItem.getUsableQuantity().subtract(usableQuantity), false);
                            splitItem.setUsableQuantity(splitItem.getQuantity());
                            // The original's usable quantity is cut to the fitting count only when
                            // a separate item was split off.
                            if (splitItem != basketItem) {
                                basketItem.setUsableQuantity(usableQuantity);
                            }
                            // Deducted after the cut, so only the kept part's usable money counts
                            // against the threshold.
                            leftMoney = leftMoney.subtract(basketItem.getTotalUsableMoney(discountModel, mode, null));
                            basketItems.remove(splitItem);
                            takenItems.add(splitItem);
                        }
                    }
                }
            }

            return takenItems;
        }

        /**
         * Takes whole items for the base level until their distinct product uids reach
         * productCount, the excess of distinct products over the threshold. Items are visited from
         * the end of the ordered copy, so the taken part comes from the front of the original list
         * unless isReversedOrder is true. With an excess of 2 and visited products P1, P1, P2, all
         * three items are taken. If the items run out first, it returns what it has.
         */
        private List<BasketItem> takeByProductCount(
                RuleRequest req,
                TieredRule rule,
                LineAmounts baseLevel,
                LineAmounts level,
                List<BasketItem> basketItems,
                int productCount) {

            if (rule.isOpenCountScope()) {
                return null;
            }

            List orderedItems = new ArrayList(basketItems);

            boolean reversedOrder = this.isReversedOrder(rule, baseLevel, level);

            if (reversedOrder == false) {
                Collections.reverse(orderedItems);
            }

            List productUids = new ArrayList();
            List<BasketItem> takenItems = new ArrayList<>();
            int i = orderedItems.size() - 1;

            while (true) {
                if (i >= 0) {
                    BasketItem basketItem = (BasketItem) orderedItems.get(i);

                    // item productUid not yet seen
                    if (productUids.contains(basketItem.getProductUid()) == false) {
                        // productUid is a long, so it is boxed to Long to match the list's
                        // contains check above.
                        productUids.add(Long.valueOf(basketItem.getProductUid()));
                    }

                    // Every visited item is taken, including one whose product was already
                    // counted.
                    basketItems.remove(basketItem);
                    takenItems.add(basketItem);

                    if (productUids.size() < productCount) {
                        --i;
                        continue;
                    }
                }

                return takenItems;
            }
        }

        /**
         * Takes up to leftQuantity units, the excess over the threshold, for the base level. It
         * visits items from the end of the ordered copy, so the front of the original list goes
         * first unless isReversedOrder is true. With an excess of 3 and visited items of 2 and 5
         * usable units, the first is taken whole and 1 unit is split from the second, which keeps
         * 4. It returns when the excess is used up or the items run out.
         */
        private List<BasketItem> takeByQuantity(
                RuleRequest req,
                TieredRule rule,
                LineAmounts baseLevel,
                LineAmounts level,
                List<BasketItem> basketItems,
                BigDecimal leftQuantity) {

            if (rule.isOpenCountScope()) {
                return null;
            }

            List orderedItems = new ArrayList(basketItems);

            boolean reversedOrder = this.isReversedOrder(rule, baseLevel, level);

            if (reversedOrder == false) {
                Collections.reverse(orderedItems);
            }

            List<BasketItem> takenItems = new ArrayList<>();
            int i = orderedItems.size() - 1;

            while (true) {
                while (i < 0) {
                    return takenItems;
                }

                BasketItem basketItem = (BasketItem) orderedItems.get(i);
                BigDecimal usableQuantity = basketItem.getUsableQuantity();
                if (usableQuantity.compareTo(leftQuantity) > 0) {
                    usableQuantity = leftQuantity;
                }

                leftQuantity = leftQuantity.subtract(usableQuantity);
                // The taken units are split off as their own item, which becomes fully usable and
                // is moved out of basketItems.
                BasketItem splitItem = BasketDiscountHelper.splitBasketItem(req.getResult(), basketItem, usableQuantity, false);
                splitItem.setUsableQuantity(splitItem.getQuantity());
                if (splitItem != basketItem) {
                    // The original keeps only its remaining usable units, but only when the split
                    // produced a separate item.
                    basketItem.setUsableQuantity(basketItem.getUsableQuantity().subtract(usableQuantity));
                }

                basketItems.remove(splitItem);
                takenItems.add(splitItem);
                if (leftQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                    return takenItems;
                }

                --i;
            }
        }

        /**
         * Matches on total usable money. On a level at index 1 with a flagged base level and money
         * above the threshold, takeByMoney keeps items worth the matched threshold for that level
         * and gives the rest to the base level. A base level plus a threshold of 100 against 160
         * of goods sends roughly 60 worth to the base level.
         */
        private boolean matchByUsableMoney(RuleRequest req, List<BasketItem> basketItems) {

            TieredRule rule = (TieredRule) req.getRule();
            BigDecimal totalMoney =
                    BasketDiscountHelper.sumTotalUsableMoney(
                            new DiscountModel(this.getModelType(), rule),
                            DiscountMode.Enjoy_Promotion,
                            null,
                            basketItems);

            LineAmounts baseLevel = null;
            List<LineAmounts> levels = rule.getItems();


            for (int i = 0; i < levels.size(); ++i) {

                // Only flagged levels become baseLevel. They are never matched themselves, and an
                // unmet unflagged level is skipped without becoming the base.
                LineAmounts level = levels.get(i);
                if (level.isOverRequireQuantity() == false) {

                    BigDecimal excess = totalMoney.subtract(level.getRequireQuantity());
                    if (excess.compareTo(BigDecimal.ZERO) < 0) {
                        continue;
                    }

                    // When isApply is false, a met level is only reported as met, and no items or
                    // results change.
                    if (req.isApply()) {
                        // The split happens only at index 1, when level 0 is a flagged base, and
                        // only when money is strictly above the threshold. An exact hit applies
                        // the matched level to everything.
                        if (baseLevel != null && i == 1 && excess.compareTo(BigDecimal.ZERO) > 0) {
                            List<BasketItem> takenItems =
                                    takeByMoney(
                                            req, rule, baseLevel, level, basketItems, levels.get(1).getRequireQuantity());
                            if (takenItems != null && !takenItems.isEmpty()) {
                                this.applyGradientLevel(req, baseLevel, takenItems);
                            }
                        }

                        this.applyGradientLevel(req, level, basketItems);
                    }

                    return true;
                }

                baseLevel = level;
            }

            return false;
        }

        /**
         * Matches on the number of distinct product uids. With 5 distinct products and a threshold
         * of 3 at index 1 behind a flagged base level, items covering 2 products go to the base
         * level through takeByProductCount, and the rest get the matched level.
         */
        private boolean matchByCount(RuleRequest req, List<BasketItem> basketItems) {

            TieredRule rule = (TieredRule) req.getRule();
            int productCount = BasketDiscountHelper.listDistinctProductUids(basketItems).size();
            LineAmounts baseLevel = null;
            List<LineAmounts> levels = rule.getItems();

            for (int i = 0; i < levels.size(); ++i) {
                LineAmounts level = levels.get(i);
                if (level.isOverRequireQuantity() == false) {
                    // intValue drops any fraction of the threshold, so a threshold of 2.5 counts
                    // as 2.
                    int excess = productCount - level.getRequireQuantity().intValue();
                    if (excess < 0) {
                        continue;
                    }

                    if (req.isApply()) {

                        if (baseLevel != null && i == 1 && excess > 0) {
                            List<BasketItem> takenItems = takeByProductCount(req, rule, baseLevel, level, basketItems, excess);
                            if (takenItems != null && !takenItems.isEmpty()) {
                                this.applyGradientLevel(req, baseLevel, takenItems);
                            }
                        }

                        this.applyGradientLevel(req, level, basketItems);
                    }

                    return true;
                }

                baseLevel = level;
            }

            return false;
        }

        /**
         * Matches on quantity, which comes from getusableMoney despite its name. With 7 units, a
         * threshold of 5 at index 1 and a flagged base level, takeByQuantity moves 2 units to the
         * base level, and the matched level takes the rest.
         */
        private boolean matchByAmount(RuleRequest req, List<BasketItem> basketItems) {
            TieredRule rule = (TieredRule) req.getRule();

            BigDecimal usableAmount = getusableMoney(req, rule, basketItems);

            LineAmounts baseLevel = null;
            List<LineAmounts> levels = rule.getItems();

            for (int i = 0; i < levels.size(); ++i) {

                LineAmounts level = levels.get(i);
                if (level.isOverRequireQuantity() == false) {

                    BigDecimal excess = usableAmount.subtract(level.getRequireQuantity());
                    if (excess.compareTo(BigDecimal.ZERO) < 0) {
                        continue;
                    }

                    // the excess over the threshold is moved to the base level
                    if (req.isApply()) {

                        if (baseLevel != null && i == 1 && excess.compareTo(BigDecimal.ZERO) > 0) {
                            // Under openCountScope, takeByQuantity returns null, so no split
                            // happens, even when the counted quantity includes scope items outside
                            // basketItems.
                            List<BasketItem> takenItems = takeByQuantity(req, rule, baseLevel, level, basketItems, excess);
                            if (takenItems != null && !takenItems.isEmpty()) {
                                this.applyGradientLevel(req, baseLevel, takenItems);
                            }
                        }

                        this.applyGradientLevel(req, level, basketItems);
                    }

                    return true;
                }

                baseLevel = level;
            }

            return false;
        }

        private boolean matchGradient(RuleRequest req, List<BasketItem> basketItems) {

            TieredRule rule = (TieredRule) req.getRule();

            // A discount type outside 0–2 never matches, and the caller then records an unmatched
            // reason.
            switch(rule.getDiscountType()) {
                case 0:
                    return this.matchByAmount(req, basketItems);
                case 1:
                    return this.matchByUsableMoney(req, basketItems);
                case 2:
                    return this.matchByCount(req, basketItems);
                default:
                    return false;
            }
        }

        private void addUnmatchedReason(DiscountContext context, DiscountResult result, TieredRule rule) {
            // Money-based rules report a money shortfall, and every other type reports a
            // basket-item shortfall.
            if (rule.getDiscountType() == 1) {
                result.getDiscountPlan()
                        .addPromotionIfAllowed(result, new PromotionReason(rule, PromotionReasonType.MoneyRequire));
            } else {
                result.getDiscountPlan()
                        .addPromotionIfAllowed(result, new PromotionReason(rule, PromotionReasonType.BasketItem));
            }
        }

        @Override
        public void sortItems(DiscountContext context, DiscountEngine engine, List<OrderSnapshot> orderSnapshotList) {
            // The parent sort runs first, then each rule's level list is sorted in place. The
            // match loops depend on that order for the base-level split and for picking the
            // highest met threshold.
            super.sortItems(context, engine, orderSnapshotList);

            for (OrderSnapshot orderSnapshot : orderSnapshotList) {
                // Each snapshot is cast to TieredRule, so the list must hold only tiered rules.
                TieredRule gradientRule = (TieredRule) orderSnapshot;
                Collections.sort(gradientRule.getItems(), new GradientLevelComparator(context));
            }
        }

        @Override
        public boolean acceptCandidate(RuleRequest req) {

            boolean matched;

            TieredRule rule = (TieredRule) req.getRule();
            List<BasketItem> basketItems = req.getItems();
            DiscountContext context = req.getContext();
            DiscountResult result = req.getResult();

            // Any value other than 1 matches the whole item list at once, so all products count
            // together toward the threshold.
            if (rule.getLimitSameProduct() != 1) {
                matched = this.matchGradient(req, basketItems);
                if (matched == false) {
                    addUnmatchedReason(context, result, rule);
                }

                return matched;
            }

            // match each product separately
            Map itemsByProduct = new HashMap();

            // Items are grouped by product uid, and each group keeps the order the items had in
            // the list.
            Iterator itItems = basketItems.iterator();
            while (itItems.hasNext()) {
                BasketItem basketItem = (BasketItem) itItems.next();
                long productUid = basketItem.getProductUid();

                // The long uid is boxed to Long as the map key, so the same product always lands
                // in the same group.
                Object productItems = (List) itemsByProduct.get(productUid);
                if (productItems == null) {
                    productItems = new ArrayList();
                    itemsByProduct.put(productUid, productItems);
                }

                ((List) productItems).add(basketItem);
            }

            // HashMap iteration order is unspecified, so the product groups are tried in no fixed
            // order.
            Iterator itGroups = itemsByProduct.values().iterator();

            matched = false;

            // When applying, every group is tried, and each one that qualifies gets its own level.
            // When only checking, the first qualifying group ends the loop.
            while (itGroups.hasNext()) {

                List productItems = (List) itGroups.next();
                if (this.matchGradient(req, productItems)) {

                    matched = true;

                    if (!req.isApply()) {
                        break;
                    }
                }
            }

            // A reason is recorded only when no product group matched at all.
            if (matched == false) {
                addUnmatchedReason(context, result, rule);
            }

            return matched;
        }

        @Override
        public List<BasketItem> collectBasketItems(
                DiscountContext context,
                DiscountEngine engine,
                OrderSnapshot orderSnapshot,
                List<BasketItem> candidateItems,
                ExpectedMatchingRuleItem expectedRuleItem) {

            // Passing false builds the group over the snapshot itself, since it serves only the
            // engine's strategy filter.
            TieredRule rule = (TieredRule) orderSnapshot;
            DiscountCompositeGroup group = this.createCompositeGroup(context, rule, false);

            List<BasketItem> basketItems = engine.getStrategy().filter(candidateItems, group);
            // An empty result is returned before the buy scope is loaded, which avoids a service
            // lookup.
            if (basketItems.size() <= 0) {
                return basketItems;
            }

            ProductScope productScope = this.getBuyScope(context, rule);

            // The count-scope rule is applied after the strategy filter, so both must pass for an
            // item to stay.
            return DiscountItemFilter.filterItems(basketItems, productScope, rule);
        }

        @Override
        public void applyLimits(
                DiscountContext context,
                DiscountEngine engine,
                List<OrderSnapshot> orderSnapshotList) {

            // drop the rules that no basket item matches
            for (int i = orderSnapshotList.size() - 1; i >= 0; --i) {

                // The loop runs from the last index down, so remove(i) does not shift the indices
                // still to be visited.
                TieredRule rule = (TieredRule) orderSnapshotList.get(i);
                // Each rule is checked against the full basket with no expected item.
                List<BasketItem> basketItems = this.collectBasketItems(context, engine, rule, context.getBasket().getBasketItems(), null);

                if (basketItems.size() == 0) {
                    // The reason is recorded on the engine before the rule is dropped from the
                    // list.
                    engine.addPromotionReason(new PromotionReason(rule, PromotionReasonType.BasketItem));
                    orderSnapshotList.remove(i);
                }
            }
        }

        @Override
        public DiscountCompositeGroup createCompositeGroup(
                DiscountContext context, OrderSnapshot orderSnapshot, boolean cloneSnapshot) {

            // applyGradientLevel passes true, so each applied group owns a copy of the snapshot,
            // while collectBasketItems passes false.
            DiscountModel model = new DiscountModel(this.getModelType(), cloneSnapshot ? orderSnapshot.clone() : orderSnapshot);
            DiscountCompositeGroup group = new DiscountCompositeGroup(model);

            // A combinable rule also gets the customer discount model as a combined model.
            if (orderSnapshot.getRule().isCombinable()) {
                group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
            }

            return group;
        }

        @Override
        public <T extends OrderSnapshot> List<T> queryPromotions(PromotionQuery promotionQuery) {
            // The double cast is unchecked, so the caller's element type has to fit what the
            // service returns.
            return (List<T>) (List) PromotionService.getInstance().getPromotionGradientDiscounts(promotionQuery);
        }

        @Override
        public DiscountModelType getModelType() {
            // This type also builds the DiscountModel used for money sums in takeByMoney and
            // matchByUsableMoney.
            return DiscountModelType.PROMOTION_GRADIENT_DISCOUNT;
        }

        public void register() {
            // Adds this instance to the shared registry.
            PromotionRuleRegistry.getInstance().addRule(this);
        }

        @Override
        public int getMaxApplyCount(
                DiscountContext context,
                DiscountResult result,
                OrderSnapshot orderSnapshot,
                ExpectedMatchingRuleItem expectedRuleItem) {
            // Returns 1 for every input.
            return 1;
        }
    }
