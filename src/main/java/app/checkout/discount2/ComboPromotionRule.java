/*
 * Decides whether a combo (bundle) promotion fits the basket and, when it is to be applied, turns
 * each fitted set into discount entries on basket lines. applyLimits trims each rule's packages to
 * the products in the cart or bound to it, and collectBasketItems keeps only lines whose product
 * appears in a package or binding. acceptCandidate groups the remaining lines by product uid and
 * fills packages one set at a time through matchPackages, fillCombo and computeAvailableQuantity.
 * assignSelections attaches a pass product, coupon budget and privilege card to each set, and sets
 * with equal model keys are merged. On apply, lines are split to the used quantity, regrouped in
 * the basket, and applyComboMatch spreads the set's reduction over packages and then over lines.
 * ComboState carries the pass product and card queues that successive sets consume during one
 * acceptCandidate call.
 */
package app.checkout.discount2;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscountMergeType;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeLimit;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.EnjoyPromotionType;
import cn.garravan.valririo.checkout.vo.ExpectedCustomerPassProduct;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionComboGroupMatch;
import cn.garravan.valririo.checkout.vo.PromotionComboMatch;
import cn.garravan.valririo.checkout.vo.PromotionComboPackageMatch;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.SelectBasketItem;
import cn.garravan.valririo.checkout.vo.SelectPassProduct;
import cn.garravan.valririo.checkout.vo.SelectPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.SubjectType;

import app.checkout.model.CartItem;
import app.checkout.model.CartSummary;
import app.checkout.model.MoneyTotals;
import app.checkout.model.OrderSnapshot;
import app.checkout.model.PointsBalance;
import app.checkout.model.ProductItem;
import app.checkout.model.SaleOrder;
import app.discount2.PromotionFilter;
import app.flow.DiscountEngine;
import app.query.PromotionQuery;
import rule.RuleRequest;
import service.PromotionService;
import app.util2.BasketDiscountHelper;
import app.util2.DecimalUtils;
import app.util2.StringHashing;
import discount.DiscountCalculator;
import discount.DiscountResult;
import discount.PromotionRuleRegistry;
import discount.SortOrder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Combo promotion filter, registered under the PROMOTION_COMBO model type. The instance keeps no
 * fields, so all per-call state lives in locals and a fresh ComboState.
 */
public class ComboPromotionRule extends PromotionFilter {

    /**
     * Tries up to count sets. Each set takes the next unfulfilled binding, or none when auto match
     * is on, and tries to fill every package from basketDict. When the request is only a probe,
     * the first filled set is enough to answer true. Otherwise each set gets its selections, is
     * merged by model key and has its units deducted before the next try. Returns true when at
     * least one set was found; otherwise a BasketItem reason is offered to the plan.
     */
    @Override
    public boolean acceptCandidate(RuleRequest request) {

        DiscountContext context = request.getContext();
        DiscountResult result = request.getResult();
        ProductItem promotion = (ProductItem) request.getRule();
        List<BasketItem> basketItems = request.getBasketItems();
        ExpectedMatchingRuleItem ruleItem = request.getRuleItem();
        int count = request.getCount();

        // Lines are sorted in the pricer's ascending order before grouping. The per-product lists
        // in basketDict keep this order, and fillCombo consumes candidates in list order.
        result.getDiscountPlan().getPricer().sortBy(basketItems, SortOrder.ASC);
        // basketDict is a working pool. deductUsableQuantity removes lines whose usable quantity
        // reaches zero, and drops a product key once its list is empty.
        Map<Long, List<BasketItem>> basketDict = BasketDiscountHelper.groupByProductUid(basketItems);

        // 是否自动匹配
        boolean autoMatchCombo = shouldAutoMatch(context, promotion);

        // Bindings whose set could not be filled. findUnfulfilledBindItem skips them, so a later
        // iteration moves on to the next binding instead of retrying the same one.
        List<ExpectedMatchingBindItem> excludeBindItems = new ArrayList<>();
        // One state object per call. The pass product and card queues it caches are loaded on the
        // first set and then shrink as use times are spent across sets.
        ComboState comboState = new ComboState(context, result, promotion, ruleItem);

        boolean canApply = false;
        List<PromotionComboGroupMatch> matchs = new ArrayList<>();

        // Each iteration tries exactly one set. A failed attempt with a binding still uses up one
        // iteration.
        for (int i = 0; i < count; i++) {

            ExpectedMatchingBindItem matchingBindItem = findUnfulfilledBindItem(matchs, ruleItem, excludeBindItems);
            // With no binding left to satisfy and auto match off, nothing else can be matched.
            if (matchingBindItem == null && !autoMatchCombo) {
                break;
            }

            // Every new match starts at quantity 1. Larger quantities only arise when mergeMatch
            // folds a set with the same model key into an earlier one.
            PromotionComboGroupMatch match = new PromotionComboGroupMatch(promotion, 1, matchingBindItem);
            // 查找组合包中的商品
            if (matchPackages(context, match, basketDict, matchingBindItem)) {

                // In probe mode no selections are assigned and no quantities are deducted, so the
                // basket stays as it was.
                if (!request.shouldApply()) {
                    matchs.add(match);
                    break;
                }

                // 分配参与优惠的商品
                assignSelections(comboState, matchs, match);

                // The merge is keyed by model key, so the key must already be set by
                // assignSelections before this call.
                addMatchToList(matchs, match, basketDict);
            } else {
                // Without a binding, a failed fill means auto match cannot build another set from
                // what is left.
                if (matchingBindItem == null) {
                    break;
                }
                excludeBindItems.add(matchingBindItem);
            }
        }

        if (matchs.size() > 0) {
            canApply = true;
        }

        if (canApply) {

            // For each match, lines are split before sorting, because sortBasketItems looks up the
            // split lines that splitBasketItems put into the result's basket list.
            if (request.shouldApply()) {
                for (PromotionComboGroupMatch match : matchs) {
                    // 将 SelectBasketItem 中的 basketItem 分割出来
                    splitBasketItems(request, match);
                    // 根据 combo 中的商品对 basketItems 重新排序
                    sortBasketItems(request, match);

                    // 生成优惠组
                    applyComboMatch(context, result, match, ruleItem);
                }
            }

        } else {
            result.getDiscountPlan().addPromotionIfAllowed(result, new PromotionReason(promotion, PromotionReasonType.BasketItem));
        }

        return canApply;
    }

    // 根据购物车商品选择能参与组合购的商品
    @Override
    public List<BasketItem> collectBasketItems(DiscountContext context, DiscountEngine result, OrderSnapshot rule, List<BasketItem> basketItems, ExpectedMatchingRuleItem ruleItem) {
        // Builds a non-cloned composite group only so that the strategy can filter out lines this
        // model may not combine with.
        ProductItem promotion = (ProductItem) rule;
        DiscountCompositeGroup fakeCompositeGroup = createCompositeGroup(context, promotion, false);
        basketItems = result.getStrategy().filterItems(basketItems, fakeCompositeGroup);
        if (basketItems.size() <= 0) {
            return basketItems;
        }

        // The list may hold duplicate uids, but it is only used for contains checks.
        List<Long> productUids = new ArrayList<>();

        for (CartSummary comboPackage : promotion.getPackages()) {
            for (MoneyTotals combo : comboPackage.getCombos()) {
                productUids.add(combo.getProductUid());
            }
        }

        // 绑定的商品要加进去
        if (ruleItem != null) {
            // For bound replacement items, the bound product uid itself is kept, not its original
            // uid, so the replacement line survives the product filter. Entries with a zero
            // original uid are ignored.
            for (ExpectedMatchingBindItem bindItem : ruleItem.getBindItems()) {
                for (ExpectedMatchingBasketItem basketItem : bindItem.getBasketItems().getDatas()) {
                    long orgProductUid = basketItem.getOrgProductUid();
                    if (orgProductUid != 0) {
                        productUids.add(basketItem.getProductUid());
                    }
                }
            }
        }

        // Walks backwards so that remove(i) never shifts an element that is still to be visited.
        // The list returned by filterItems is changed in place.
        for (int i = basketItems.size() - 1; i >= 0; --i) {
            BasketItem basketItem = basketItems.get(i);
            long productUid = basketItem.getProductUid();

            if (!productUids.contains(productUid)) {
                basketItems.remove(i);
            }
        }

        return basketItems;
    }

    // 按购物车及绑定的商品过滤组合包
    @Override
    public void applyLimits(DiscountContext context, DiscountEngine result, List<OrderSnapshot> rules) {

        // Cart product uids are computed once and shared by every rule in the loop below.
        if (rules.size() <= 0) {
            return;
        }

        List<Long> productUids = BasketDiscountHelper.listDistinctProductUids(context.getBasket().getBasketItems());
        // Enabled expected rule items for this model type, keyed by rule uid.
        // collectBoundProductUids looks each promotion's rule up here.
        Map<Long, ExpectedMatchingRuleItem> enableRuleItemDict = context.getExpectedRule().getEnableRuleItemDict(getModelType());

        // Iterates backwards because failing rules are removed by index while the loop runs.
        for (int i = rules.size() - 1; i >= 0; i--) {
            ProductItem promotion = (ProductItem) rules.get(i);
            // 已绑定的商品
            List<Long> boundProductUids = collectBoundProductUids(promotion, productUids, enableRuleItemDict);

            // Packages rebuilt for this promotion. Any package that ends with no lines empties
            // this list, and the whole promotion is then dropped.
            List<CartSummary> newComboPackages = new ArrayList<>();

            // A package with zero option quantity needs every line, so one missing product drops the
            // package. A counted package keeps only the lines present.
            for (CartSummary comboPackage : promotion.getPackages()) {
                List<MoneyTotals> newCombos = new ArrayList<>();

                for (MoneyTotals combo : comboPackage.getCombos()) {
                    if (boundProductUids.contains(combo.getProductUid())) {
                        newCombos.add(combo);
                    } else if (BigDecimal.ZERO.compareTo(comboPackage.getOptionQuantity()) == 0) {
                        newCombos.clear();
                        break;
                    }
                }

                // One unusable package voids the whole promotion. Example: packages A and B, where
                // B needs every line and lacks one, so neither package is kept.
                if (newCombos.size() <= 0) {
                    newComboPackages.clear();
                    break;
                }

                // Only the clone gets the trimmed combo list, so the package objects held by the
                // original promotion keep their full combos.
                CartSummary clone = comboPackage.clone();

                // 过滤掉未绑定的商品
                clone.setCombos(newCombos);
                newComboPackages.add(clone);
            }

            if (newComboPackages.size() > 0) {
                // 过滤掉未绑定的商品
                ProductItem filteredPromotion = (ProductItem) promotion.clone();
                filteredPromotion.setPackages(newComboPackages);

                // The trimmed clone takes the rule's place at the same index. Later steps see only
                // the products that can actually match.
                rules.set(i, filteredPromotion);
            } else {
                // Rules with no usable package are reported with a BasketItem reason and removed.
                result.addPromotionReason(new PromotionReason(promotion, PromotionReasonType.BasketItem));
                rules.remove(i);
            }
        }

    }

    @Override
    public int getMaxApplyCount(DiscountContext context, DiscountResult result, OrderSnapshot rule, ExpectedMatchingRuleItem ruleItem) {
        // The count starts unbounded and is only lowered by the coupon limit and the pass product
        // count below.
        ProductItem promotion = (ProductItem) rule;
        int count = Integer.MAX_VALUE;
        // A coupon with the coupon combo price open does not limit the count here. Instead
        // assignSelections drops the coupon from a match once the coupon budget runs out.
        if (promotion.hasActiveCoupon() && !promotion.isOpenCouponComboPrice()) {
            count = getCouponApplyLimit(context, promotion);
        }

        // Use type 3, or a context limited to pass products, caps the count by the pass products
        // still available. A null total counts as 0. Example: a coupon limit of 6 and 4 remaining
        // pass product uses gives 4.
        int ruleType = promotion.getRule().getUseType();
        if (ruleType == 3) {
            // 计算某组合购的可用次数
            Integer passProductCount = countPassProductQuantity(result, promotion);
            count = Math.min(count, passProductCount != null ? passProductCount : 0);
        } else if (context.isOnlyPassProduct()) {
            Integer passProductCount = countPassProductQuantity(result, promotion);
            count = Math.min(count, passProductCount != null ? passProductCount : 0);
        }
        return count;
    }

    @Override
    public DiscountCompositeGroup createCompositeGroup(DiscountContext context, OrderSnapshot rule, boolean useDeepClone) {
        // Applying passes true, so per-group edits such as the batch id, card data and model key
        // land on a copy and not on the shared rule.
        DiscountModel combinedDiscountModel = new DiscountModel(getModelType(), useDeepClone ? rule.clone() : rule);
        DiscountCompositeGroup group = new DiscountCompositeGroup(combinedDiscountModel);

        // Combined models may stack with the combo. The entire discount is registered as
        // uncombined when the combo does not allow a POS price change.
        if (!DiscountSwitch.openSuperPromotion(context.getUserId())) {
            if (DiscountSwitch.comboSuperProductDiscount(context.getUserId())) {
                group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_PRODUCT_DISCOUNT));
            }

            // 如果开启了超级会员第三方折扣商品、或组合购商品中有第三方折扣商品
            if (context.containComboOfThirdDiscount(((ProductItem) rule).getPromotionComboGroupUid()) || DiscountSwitch.thirdDiscountSuperPromotion(context.getUserId())) {
                group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.THIRD_DISCOUNT));
            }
        }

        // A rule marked for customer discount may stack with the customer discount model.
        if (rule.getRule().isCustomerDiscount()) {
            group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
        }
        if (!((ProductItem) rule).isAllowPosChangePrice()) {
            group.addUncombinedDiscountModel(new DiscountModel(DiscountModelType.ENTIRE_DISCOUNT));
        }
        return group;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends OrderSnapshot> List<T> queryPromotions(PromotionQuery query) {
        // PromotionService returns combo groups, and the raw List cast lets the caller choose T.
        // Callers must ask for a type those objects actually are.
        return (List<T>) (List) PromotionService.getInstance().getPromotionComboGroups(query);
    }

    public void register() {
        // Adds this instance to the shared registry so the engine can find it among the promotion
        // rules.
        PromotionRuleRegistry.getInstance().addRule(this);
    }

    @Override
    public DiscountModelType getModelType() {
        return DiscountModelType.PROMOTION_COMBO;
    }

    @Override
    public boolean canApply(DiscountContext context, DiscountResult result, OrderSnapshot rule, ExpectedMatchingRuleItem ruleItem) {
        // The && binds first: a rule item with at least one binding, or else the auto-match
        // decision, allows this rule.
        return ruleItem != null && !ruleItem.getBindItems().isEmpty() || shouldAutoMatch(context, rule);
    }

    /***********************************************
     * 分割线 - 组合购
     ***********************************************/

    /**
     * 生成优惠组
     */
    private void applyComboMatch(DiscountContext context, DiscountResult result, PromotionComboGroupMatch match, ExpectedMatchingRuleItem ruleItem) {
        // Each applied set gets its own deep-cloned group, because the batch id, card fields and
        // model key below are written into that group's model.
        DiscountCompositeGroup group = createCompositeGroup(context, match.getPromotion(), true);
        // 会员优惠券
        CartItem passProduct = match.getPassProduct();
        // A matched pass product records its batch id on the group's batch config.
        if (passProduct != null) {
            group.getDiscountModel().getPromotionRuleConfiguration().getBatchConfig().setBatchId(passProduct.getBatchId());
        }

        // 会员权益卡
        CustomerPrivilegeCardItem cardItem = match.getPrivilegeCardItem();
        // The card rule uid is stored with setUsedPoints and the card uid with setEarnedPoints on
        // the group's PointsBalance. The card's extra reduction over the plain combo price is
        // recorded on the group.
        if (cardItem != null) {
            PointsBalance pointsBalance = group.getDiscountModel().getPromotionRuleConfiguration().getPrivilegeCard();
            pointsBalance.setUsedPoints(match.getPrivilegeCard().getCardRuleUid());
            pointsBalance.setEarnedPoints(cardItem.getCardUid());
            BigDecimal excessDiscountMoney = computeCardExcessDiscount(result, context, group, match, match.getPrivilegeCard(), match.getPrivilegeCardItem());
            group.addPrivilegeCardDiscountMoney(excessDiscountMoney);
        }

        group.getDiscountModel().setModelKey(match.getModelKey());
        // Use count grows by the merged quantity, so a match of 3 identical sets counts 3 uses.
        group.addUseCount(match.getQuantity());
        // The expected rule item is recorded with the match's expected quantity and per-binding
        // counts, so later steps can see how many bound sets were used.
        if (ruleItem != null) {
            ExpectedMatchedRuleItem newItem = new ExpectedMatchedRuleItem(ruleItem, match.getExpectQuantity());
            newItem.setBindItemDict(match.getExpectedItemDict());
            group.addExpectedRuleItem(newItem);
        }

        group.setExeLowerCustomerPrice(false);

        BigDecimal unitPrice;
        BigDecimal totalPrice = match.getTotalMoney(group.getDiscountModel(), null, SubjectType.Goods);
        // computeMatchDiscount yields what the sets sell for, not the reduction: for example the
        // combo price plus additions, times quantity.
        BigDecimal discount = computeMatchDiscount(result, context, group, match);
        BigDecimal originalPrice = match.getTotalOriginalMoney(group.getDiscountModel(), null, SubjectType.Goods);

        // Original minus the selling amount is the reduction, capped at the current total.
        // Example: original 50, selling 35, total 45 gives 15. With selling 5 and total 40, the 45
        // is capped to 40.
        BigDecimal remainingMoney = originalPrice.subtract(discount);
        if (remainingMoney.compareTo(totalPrice) > 0) {
            remainingMoney = totalPrice;
        }

        // Running balances used to hand the reduction to packages in proportion to their totals.
        BigDecimal sumBenefitsPrice = totalPrice;
        BigDecimal sumRemainingMoney = remainingMoney;
        for (PromotionComboPackageMatch packMatch : match.getPackageMatchs()) {

            BigDecimal packPrice = packMatch.getTotalMoney(group.getDiscountModel(), null, SubjectType.Goods);
            BigDecimal benefitsPrice = packPrice;
            sumBenefitsPrice = sumBenefitsPrice.subtract(benefitsPrice);

            // When the package totals have used up the whole match total, this is the last
            // package, and it takes whatever is left so rounding never loses money. Example: total
            // 30, packages 10 and 20, reduction 24: the first gets 8 and the last gets 16.
            if (sumBenefitsPrice.compareTo(BigDecimal.ZERO) == 0) {
                distributePackageDiscount(context, result, group, match, packMatch, sumRemainingMoney);
                sumRemainingMoney = BigDecimal.ZERO;
            } else {
                if (totalPrice.compareTo(BigDecimal.ZERO) == 0) {
                    unitPrice = BigDecimal.ZERO;
                } else {
                    // A package's share is reduction × package total ÷ match total, rounded to
                    // money. A zero match total gives a zero share.
                    unitPrice = remainingMoney.multiply(benefitsPrice).divide(totalPrice, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
                    unitPrice = DecimalUtils.roundMoney(unitPrice);
                }
                distributePackageDiscount(context, result, group, match, packMatch, unitPrice);
                sumRemainingMoney = sumRemainingMoney.subtract(unitPrice);
            }
        }

        // The group is added only after every line has received its composites.
        result.addDiscountGroup(group);
    }

    /**
     * 将组合包优惠金额分摊到每个购物项
     */
    private void distributePackageDiscount(DiscountContext context, DiscountResult result, DiscountCompositeGroup group, PromotionComboGroupMatch match, PromotionComboPackageMatch packageMatch, BigDecimal discountMoney) {

        // Splits discountMoney over the package's lines in proportion to each line total. The last
        // line takes the rest. Example: 10 over lines of 30 and 20 gives 6 and 4.
        BigDecimal sumPrice = packageMatch.getTotalMoney(group.getDiscountModel(), null, SubjectType.Goods);
        BigDecimal remainingMoney = sumPrice;
        BigDecimal benefitsPrice = discountMoney;
        for (PromotionComboMatch comboMatch : packageMatch.getComboMatchs()) {

            for (SelectBasketItem selectBasketItem : comboMatch.getBasketMatchs()) {

                BigDecimal itemPrice = selectBasketItem.getTotalMoney(group.getDiscountModel(), null, SubjectType.Goods);
                remainingMoney = remainingMoney.subtract(itemPrice);

                // The last line is found when the running remainder reaches exactly zero, which
                // relies on the line totals adding up to the package total.
                if (remainingMoney.compareTo(BigDecimal.ZERO) == 0) {
                    // 最后一个不再做分摊处理
                    addItemDiscountComposites(result, group, match, comboMatch, selectBasketItem, benefitsPrice);
                    benefitsPrice = BigDecimal.ZERO;
                } else {

                    // 均摊优惠金额
                    BigDecimal unitPrice;
                    if (sumPrice.compareTo(BigDecimal.ZERO) == 0) {
                        unitPrice = BigDecimal.ZERO;
                    } else {
                        // A line's share is discountMoney × line total ÷ package total, rounded to
                        // money.
                        unitPrice = discountMoney.multiply(itemPrice).divide(sumPrice, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
                        unitPrice = DecimalUtils.roundMoney(unitPrice);
                    }
                    addItemDiscountComposites(result, group, match, comboMatch, selectBasketItem, unitPrice);
                    benefitsPrice = benefitsPrice.subtract(unitPrice);
                }
            }

        }
    }

    /**
     * 构建优惠细项
     */
    private void addItemDiscountComposites(DiscountResult result, DiscountCompositeGroup group, PromotionComboGroupMatch match, PromotionComboMatch combo, SelectBasketItem selectBasketItem, BigDecimal discountMoney) {

        // The composite's values come from the full line, which splitBasketItems has already cut
        // to the quantity this set uses.
        BasketItem basketItem = selectBasketItem.getBasketItem();
        BigDecimal baseQuantity = basketItem.getQuantity();

        BigDecimal sumPrice = basketItem.getTotalMoney(group.getDiscountModel(), null, SubjectType.Goods);

        BigDecimal credentialPrice = basketItem.getTotalPrice(group.getDiscountModel(), null, SubjectType.Goods);
        BigDecimal credentialMoney = sumPrice;

        // In split-discount mode the line gets two entries: a PROMOTION_COMBO entry with zero
        // money, which marks the line as part of the combo, and a pass product entry that carries
        // the money.
        if (group.getDiscountModel().getPromotionRuleConfiguration().isSplitDiscount()) {

            DiscountComposite item = new DiscountComposite(group, basketItem);
            item.setDiscountMode(DiscountMode.Enjoy_Promotion);
            item.setSubjectType(SubjectType.Goods);
            item.setCalculateType(CalculateType.Money);
            item.setDiscountType(DiscountType.PROMOTION_COMBO);
            item.setQuantity(baseQuantity);
            item.setDiscountPrice(BigDecimal.ZERO);
            item.setDiscount(DecimalUtils.hundred);
            item.setDiscountMoney(BigDecimal.ZERO);
            item.setCredentialPrice(credentialPrice);
            item.setCredentialMoney(credentialMoney);
            basketItem.addDiscountComposite(item);

            // 会员优惠
            DiscountComposite item2 = new DiscountComposite(group, basketItem);
            item2.setDiscountMode(DiscountMode.Enjoy_Promotion);
            item2.setSubjectType(SubjectType.Goods);
            item2.setCalculateType(CalculateType.Money);
            item2.setDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT);
            item2.setQuantity(baseQuantity);
            // The discount percentage is what remains paid over the line total, times 100.
            // Example: total 40 with 10 off gives 75. A zero total gives 100.
            item2.setDiscount(sumPrice.compareTo(BigDecimal.ZERO) == 0 ? DecimalUtils.hundred : DecimalUtils.scale8(sumPrice.subtract(discountMoney).divide(sumPrice, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP).multiply(DecimalUtils.hundred)));
            item2.setDiscountMoney(discountMoney);
            // The discount price is the credential price minus the paid amount per unit. Example:
            // credential price 20, quantity 2, total 40 with 10 off gives 20 − 15 = 5.
            item2.setDiscountPrice(credentialPrice.subtract(DecimalUtils.scale6(sumPrice.subtract(discountMoney).divide(basketItem.getQuantity(), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP))));
            item2.setCredentialPrice(credentialPrice);
            item2.setCredentialMoney(credentialMoney);
            basketItem.addDiscountComposite(item2);

        } else {

            DiscountComposite item = new DiscountComposite(group, basketItem);
            item.setDiscountMode(DiscountMode.Enjoy_Promotion);
            item.setSubjectType(SubjectType.Goods);
            item.setCalculateType(CalculateType.Money);
            item.setDiscountType(DiscountType.PROMOTION_COMBO);
            item.setQuantity(baseQuantity);
            item.setDiscount(sumPrice.compareTo(BigDecimal.ZERO) == 0 ? DecimalUtils.hundred : DecimalUtils.scale8(sumPrice.subtract(discountMoney).divide(sumPrice, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP).multiply(DecimalUtils.hundred)));
            item.setDiscountMoney(discountMoney);
            item.setDiscountPrice(credentialPrice.subtract(DecimalUtils.scale6(sumPrice.subtract(discountMoney).divide(basketItem.getQuantity(), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP))));
            item.setCredentialPrice(credentialPrice);
            item.setCredentialMoney(credentialMoney);

            // 会员权益
            CustomerPrivilegeCardItem customerPrivilegeCardItem = match.getPrivilegeCardItem();
            if (customerPrivilegeCardItem != null) {
                item.setCustomerPrivilegeCardUid(customerPrivilegeCardItem.getCardUid());
                item.setCustomerPrivilegeCardItemId(customerPrivilegeCardItem.getId());
            }

            basketItem.addDiscountComposite(item);
        }
    }

    /**
     * 收集绑定的商品 uid 数组
     */
    private List<Long> collectBoundProductUids(ProductItem promotion, List<Long> productUids, Map<Long, ExpectedMatchingRuleItem> enableRuleItemDict) {
        // With no enabled rule item, or one without bindings, the cart uids are used unchanged.
        ExpectedMatchingRuleItem ruleItem = enableRuleItemDict.get(promotion.getRule().getUid());
        if (ruleItem == null || ruleItem.getBindItems().size() <= 0) {
            return productUids;
        }

        // Original uids of bound items are added so that combo lines, which name original
        // products, still count as present when the cart holds a bound replacement.
        List<Long> includedProductUids = new ArrayList<>();

        for (ExpectedMatchingBindItem bindItem : ruleItem.getBindItems()) {
            for (ExpectedMatchingBasketItem item : bindItem.getBasketItems().getDatas()) {
                // 要用原始商品 uid 匹配
                long orgProductUid = item.getOrgProductUid();
                if (orgProductUid != 0) {
                    includedProductUids.add(orgProductUid);
                }
            }
        }

        // Bound original uids are placed ahead of the cart uids. Duplicates are harmless because
        // callers only use contains.
        if (includedProductUids.size() > 0) {
            includedProductUids.addAll(productUids);
            return includedProductUids;
        } else {
            return productUids;
        }
    }

    /**
     * 合并匹配组合购规则
     */
    private void mergeMatch(PromotionComboGroupMatch match1, PromotionComboGroupMatch match2) {
        // Folds match2 into match1: quantities add up, and unseen packages, combos or lines are
        // attached as they are. A line already selected in both matches has its use quantity
        // summed.
        match1.addQuantity(match2.getQuantity());
        // 合并购物项
        for (PromotionComboPackageMatch packageMatch2 : match2.getPackageMatchs()) {
            CartSummary comboPackage = packageMatch2.getComboPackage();

            // Packages are looked up by their CartSummary object, and combos and lines likewise by
            // their own objects, so only entries that are the very same object merge.
            PromotionComboPackageMatch packageMatch1 = match1.getPackageMatchSort().getData(comboPackage);
            if (packageMatch1 == null) {
                match1.getPackageMatchSort().addData(comboPackage, packageMatch2);
            } else {
                for (PromotionComboMatch combo2 : packageMatch2.getComboMatchs()) {
                    MoneyTotals combo = combo2.getCombo();

                    PromotionComboMatch combo1 = packageMatch1.getComboMatchSort().getData(combo);
                    if (combo1 == null) {
                        packageMatch1.getComboMatchSort().addData(combo, combo2);
                    } else {

                        for (SelectBasketItem basketMatch2 : combo2.getBasketMatchs()) {
                            BasketItem product = basketMatch2.getBasketItem();

                            SelectBasketItem basketMatch1 = combo1.getBasketMatchSort().getData(product);
                            if (basketMatch1 == null) {
                                combo1.getBasketMatchSort().addData(product, basketMatch2);
                            } else {
                                basketMatch1.addUseQuantity(basketMatch2.getUseQuantity());
                            }

                        }

                    }
                }
            }
        }

        // 合并绑定项的匹配数量
        for (Map.Entry<ExpectedMatchingBindItem, Integer> entry : match2.getExpectedItemDict().entrySet()) {
            match1.addExpectBindItem(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 是否自动匹配组合购
     */
    private boolean shouldAutoMatch(DiscountContext context, OrderSnapshot rule) {
        // The order matters: rewards and coupon or loyalty rules without the coupon combo price
        // open always auto match. Combos marked notAutoMatchCombo never do, and everything else
        // follows the per-user switch.
        ProductItem promotion = (ProductItem) rule;

        // Rewards and coupon or loyalty rules without the coupon combo price open return true
        // before the notAutoMatchCombo flag is read.
        if (rule.hasAnyReward()) {
            return true;
        }

        if (rule.hasCouponOrLoyalty() && !promotion.isOpenCouponComboPrice()) {
            return true;
        }

        if (((ProductItem) rule).isNotAutoMatchCombo()) {
            return false;
        }
        return DiscountSwitch.comboShallAutoMatch(context.getUserId());
    }

    /**
     * 规则匹配
     */
    private boolean matchesExpectedRule(ExpectedCustomerPassProduct checkItem, ExpectedMatchingRuleItem findItem) {
        // A missing pass product expectation or rule item places no restriction.
        if (findItem == null || checkItem == null) {
            return true;
        }

        List<ExpectedMatchingRuleItem> ruleItems = checkItem.getExpectedRuleItems();
        // An expectation with no rule items listed accepts every rule item. Otherwise the rule
        // item must be among its listed ones.
        if (ruleItems.size() == 0) {
            return true;
        }

        if (ruleItems.contains(findItem)) {
            return true;
        }
        return false;
    }

    /**
     * 查找未完成的绑定
     */
    private ExpectedMatchingBindItem findUnfulfilledBindItem(List<PromotionComboGroupMatch> matchs, ExpectedMatchingRuleItem ruleItem, List<ExpectedMatchingBindItem> excepts) {
        // Without a rule item there is nothing bound to satisfy, so callers fall back to auto
        // match.
        if (ruleItem == null) {
            return null;
        }

        // Sums, per binding, the quantities already recorded across all matches.
        Map<ExpectedMatchingBindItem, Integer> itemDict = new HashMap<>();
        for (PromotionComboGroupMatch match : matchs) {
            for (Map.Entry<ExpectedMatchingBindItem, Integer> entry : match.getExpectedItemDict().entrySet()) {
                Integer qty = itemDict.get(entry.getKey());
                if (qty == null) {
                    qty = 0;
                }
                itemDict.put(entry.getKey(), qty + entry.getValue());
            }
        }

        for (ExpectedMatchingBindItem bindItem : ruleItem.getBindItems()) {

            if (excepts.contains(bindItem)) {
                continue;
            }

            // The first non-excluded binding that is either unseen or below its match count is
            // returned. Example: match count 2 with 1 already matched returns that binding.
            Integer qty = itemDict.get(bindItem);
            if (qty == null) {
                return bindItem;
            }

            if (bindItem.getMatchCount() > qty) {
                return bindItem;
            }
        }

        return null;
    }

    private void addMatchToList(List<PromotionComboGroupMatch> matchs, PromotionComboGroupMatch match, Map<Long, List<BasketItem>> basketDict) {

        // 查找是否有合并的规则
        boolean same = false;
        // At most one existing match absorbs the new set, namely the first one with an equal model
        // key.
        for (PromotionComboGroupMatch otherMatch : matchs) {
            if (hasSameModelKey(otherMatch, match)) {
                same = true;
                mergeMatch(otherMatch, match);
                break;
            }
        }

        if (!same) {
            matchs.add(match);
        }
        // 商品减去用掉的数量
        deductUsableQuantity(match, basketDict);
    }


    /**
     * 分配参与优惠的购物项
     */
    private void assignSelections(ComboState state, List<PromotionComboGroupMatch> matchs, PromotionComboGroupMatch match) {

        // Pass products are loaded once per acceptCandidate call and then used as a queue. Each
        // set takes the head and spends its quantity from the head's use times, and an exhausted
        // head is dropped.
        List<SelectPassProduct> passProducts = state.getPassProducts();
        if (passProducts == null) {
            passProducts = findPassProducts(state.getContext(), state.getSession(), state.getPromotion(), state.getExpectedRuleItem());
            state.setPassProducts(passProducts);
        }

        if (passProducts.size() > 0) {
            SelectPassProduct passProduct = passProducts.get(0);
            match.setPassProduct(passProduct.getPassProduct());
            passProduct.setUseTimes(passProduct.getUseTimes() - match.getQuantity());
            if (passProduct.getUseTimes() <= 0) {
                passProducts.remove(0);
            }
        }

        // With the coupon combo price open, the coupon budget is the coupon limit minus the sets
        // already in matchs. The current set is not in that list yet. Example: a limit of 2 with 2
        // sets listed leaves 0 < 1, so this set's promotion is cloned with an empty SaleOrder as
        // its coupon.
        if (match.getPromotion().isOpenCouponComboPrice()) {
            int count = getCouponApplyLimit(state.getContext(), match.getPromotion());
            for (PromotionComboGroupMatch usedMatch : matchs) {
                count -= usedMatch.getQuantity();
            }
            if (count < match.getQuantity()) {
                ProductItem promotion = (ProductItem) match.getPromotion().clone();
                promotion.setCoupon(new SaleOrder());
                match.setPromotion(promotion);
            }
        }

        // The card list is built lazily the same way. selectPrivilegeCardItem may prune it further
        // before a card is chosen.
        List<SelectPrivilegeCardItem> cardItems = state.getPrivilegeCardItems();
        if (cardItems == null) {
            cardItems = findPrivilegeCardItems(state);
            state.setPrivilegeCardItems(cardItems);
        }

        // 查找会员权益
        if (cardItems.size() > 0) {
            SelectPrivilegeCardItem selectedCardItem = selectPrivilegeCardItem(state, matchs, match);
            if (selectedCardItem != null) {
                match.setPrivilegeCard(selectedCardItem.getCard());
                match.setPrivilegeCardItem(selectedCardItem.getCardItem());

                // The chosen card item's use times drop by the set quantity, and it leaves the
                // queue at zero.
                selectedCardItem.setUseTimes(selectedCardItem.getUseTimes() - match.getQuantity());
                if (selectedCardItem.getUseTimes() <= 0) {
                    cardItems.remove(selectedCardItem);
                }
            }
        }

        // The key is built last, because the pass product, coupon and card chosen above all feed
        // into it. Sets differing in any of them stay as separate matches.
        String modelKey = buildModelKey(state.getContext(), match);
        match.setModelKey(modelKey);
    }

    /**
     * 分配完之后扣除购物项的可用数量
     */
    private void deductUsableQuantity(PromotionComboGroupMatch match, Map<Long, List<BasketItem>> basketDict) {
        // Walks every selected line and subtracts its use quantity from the line's usable
        // quantity.
        for (PromotionComboPackageMatch packageMatch2 : match.getPackageMatchs()) {
            for (PromotionComboMatch combo : packageMatch2.getComboMatchs()) {
                for (SelectBasketItem selectBasketItem : combo.getBasketMatchs()) {
                    BasketItem basketItem = selectBasketItem.getBasketItem();
                    basketItem.setUsableQuantity(basketItem.getUsableQuantity().subtract(selectBasketItem.getUseQuantity()));
                    // Only an exact zero removes the line from basketDict. The product key is
                    // dropped once its list is empty, which lets matchPackages stop early when the
                    // pool is exhausted.
                    if (basketItem.getUsableQuantity().compareTo(BigDecimal.ZERO) == 0) {
                        List<BasketItem> itemList = basketDict.get(basketItem.getProductUid());
                        if (itemList != null) {
                            itemList.remove(basketItem);
                        }

                        if (itemList.isEmpty()) {
                            basketDict.remove(basketItem.getProductUid());
                        }
                    }
                }
            }
        }
    }

    /**
     * 购物车排序
     */
    private void sortBasketItems(RuleRequest request, PromotionComboGroupMatch match) {
        // This reorders getBasketItems so that one match's items follow each other in package and
        // line order. Example: items at 5, then 2; the item at 2 is removed and reinserted at 5,
        // directly after the other.
        List<BasketItem> basketItems = request.getResult().getBasketItems();

        // Tracks the furthest basket position reached so far by this match's lines, visited in
        // package, combo and selection order.
        int lastBasketIndex = -1;
        for (PromotionComboPackageMatch packageMatch2 : match.getPackageMatchs()) {
            for (PromotionComboMatch combo : packageMatch2.getComboMatchs()) {
                for (SelectBasketItem selectBasketItem : combo.getBasketMatchs()) {

                    BasketItem item = selectBasketItem.getBasketItem();
                    int basketIndex = basketItems.indexOf(item);

                    if (lastBasketIndex > basketIndex) {
                        // 将 item 移到上一个匹配项之后
                        basketItems.remove(basketIndex);

                        // The earlier removal shifted the previous line down by one, so inserting
                        // at lastBasketIndex puts the moved item directly after it. Appending
                        // covers the case where that index is now past the end.
                        if (basketItems.size() <= lastBasketIndex) {
                            basketItems.add(item);
                        } else {
                            basketItems.add(lastBasketIndex, item);
                        }
                    }

                    // A moved item lands at lastBasketIndex, so the index does not change. An item
                    // already further along raises it.
                    if (lastBasketIndex < basketIndex) {
                        lastBasketIndex = basketIndex;
                    }
                }
            }
        }
    }

    // 拆分购物车
    private void splitBasketItems(RuleRequest request, PromotionComboGroupMatch match) {
        // Every selected line is cut to exactly the used quantity. The selection is pointed at the
        // cut line and the request swaps it in, so the discount composites attach only to the
        // units in the set.
        DiscountResult session = request.getResult();
        for (PromotionComboPackageMatch packageMatch2 : match.getPackageMatchs()) {
            for (PromotionComboMatch combo : packageMatch2.getComboMatchs()) {
                for (SelectBasketItem selectBasketItem : combo.getBasketMatchs()) {
                    // 将 SelectBasketItem 中的 comboMatch.basketItem 分割出来
                    BasketItem basketItem = selectBasketItem.getBasketItem();
                    BigDecimal quantity = selectBasketItem.getUseQuantity();
                    BasketItem splitBasketItem = BasketDiscountHelper.splitBasketItem(session, basketItem, quantity, false);
                    selectBasketItem.setBasketItem(splitBasketItem);

                    request.replaceItem(splitBasketItem);
                }
            }
        }
    }

    // 填满一个包
    private boolean fillPackageWithAllCombos(PromotionComboGroupMatch match, PromotionComboPackageMatch packageMatch, Map<Long, List<BasketItem>> basketDict, ExpectedMatchingBindItem bindItem) {
        // For an unlimited-option package every combo must fill. The first combo that fails makes
        // the whole package fail.
        for (MoneyTotals combo : packageMatch.getComboPackage().getCombos()) {
            // 查找组合包中的商品
            boolean success = fillCombo(match, packageMatch, combo, basketDict, bindItem);
            if (!success) {
                return false;
            }
        }
        return true;
    }

    // 复合条件填满组合
    private boolean fillCombo(PromotionComboGroupMatch match, PromotionComboPackageMatch packageMatch, MoneyTotals combo, Map<Long, List<BasketItem>> basketDict, ExpectedMatchingBindItem bindItem) {
        // Candidates include lines of bound replacement products. The list is a copy, so
        // basketDict is not changed here.
        List<BasketItem> candidates = collectBasketItemsForCombo(combo, basketDict, bindItem);

        if (candidates.size() <= 0) {
            return false;
        }

        List<PromotionComboMatch> newComboMatchs = new ArrayList<>();

        // 剩余数量
        BigDecimal remainingQuantity = combo.getProductQuantity();
        for (BasketItem candidate : candidates) {
            // Tentative picks are passed in, so a bound quantity already claimed in this same fill
            // is not counted twice.
            BigDecimal remain = computeAvailableQuantity(candidate, match, packageMatch, newComboMatchs, bindItem);
            if (remain.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }

            if (remainingQuantity.compareTo(remain) < 0) {
                remain = remainingQuantity;
            }

            PromotionComboMatch newComboMatch = new PromotionComboMatch(combo, candidate, remain);
            newComboMatchs.add(newComboMatch);
            remainingQuantity = remainingQuantity.subtract(remain);

            if (remainingQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                break;
            }
        }

        // Picks are committed to the package only when the required quantity is reached. A partial
        // fill is thrown away.
        boolean fullFilled = remainingQuantity.compareTo(BigDecimal.ZERO) <= 0;
        if (fullFilled) {
            for (PromotionComboMatch newComboMatch : newComboMatchs) {
                packageMatch.addComboMatch(newComboMatch);
            }
        }
        return fullFilled;
    }

    // 分配组合购商品，分两步：首先匹配组合包；其次，匹配组合包中的商品
    private boolean matchPackages(DiscountContext context, PromotionComboGroupMatch match, Map<Long, List<BasketItem>> basketDict, ExpectedMatchingBindItem bindItem) {

        // An empty pool cannot fill any package, so the rest is skipped.
        if (basketDict.isEmpty()) {
            return false;
        }

        // Every package of the promotion must match for the set to count. One failure rejects the
        // whole set.
        for (CartSummary comboPackage : match.getPromotion().getPackages()) {

            PromotionComboPackageMatch packageMatch = new PromotionComboPackageMatch(comboPackage);

            if (BigDecimal.ZERO.compareTo(comboPackage.getOptionQuantity()) == 0) {
                // 组合包 - 不限数量，需填满所有组合
                if (!fillPackageWithAllCombos(match, packageMatch, basketDict, bindItem)) {
                    return false;
                }
            } else {
                if (!matchCountedPackage(match, packageMatch, basketDict, bindItem)) {
                    return false;
                }
            }

            // A package is registered on the match only after it is fully filled.
            match.getPackageMatchSort().addData(packageMatch.getComboPackage(), packageMatch);
        }

        return true;
    }

    // 组合包 - 有数量限制
    private boolean matchCountedPackage(PromotionComboGroupMatch match, PromotionComboPackageMatch packageMatch, Map<Long, List<BasketItem>> basketDict, ExpectedMatchingBindItem bindItem) {
        // Fills combos one after another, repeating each while it succeeds, and counts each
        // success as one option. It returns true as soon as the count equals optionQuantity.
        // Example: option 3, combo A fills twice then fails, combo B fills once: 3 reached, so
        // true.
        CartSummary comboPackage = packageMatch.getComboPackage();

        BigDecimal packageFill = BigDecimal.ZERO;
        for (MoneyTotals combo : comboPackage.getCombos()) {
            while (true) {
                // 查找组合包中的商品
                boolean success = fillCombo(match, packageMatch, combo, basketDict, bindItem);
                if (!success) {
                    break;
                }
                // Each success is already recorded on packageMatch, so the next attempt sees those
                // units as used through getUsedQuantity.
                packageFill = packageFill.add(BigDecimal.ONE);
                // 达到限量要求
                if (packageFill.compareTo(comboPackage.getOptionQuantity()) == 0) {
                    break;
                }
            }

            if (packageFill.compareTo(comboPackage.getOptionQuantity()) == 0) {
                return true;
            }
        }

        return false;
    }

    private List<BasketItem> collectBasketItemsForCombo(MoneyTotals combo, Map<Long, List<BasketItem>> basketDict, ExpectedMatchingBindItem bindItem) {
        // Copying keeps later additions of bound lines out of basketDict's own list.
        List<BasketItem> candidates = basketDict.get(combo.getProductUid());
        if (candidates == null) {
            candidates = new ArrayList<>();
        } else {
            candidates = new ArrayList<>(candidates);
        }

        if (bindItem == null || bindItem.getBasketItems().size() <= 0) {
            return candidates;
        }

        List<Long> bindProductUids = new ArrayList<>();

        // Replacement product uids whose original uid equals the combo's product are collected
        // once each, and their lines are appended after the combo's own lines.
        for (ExpectedMatchingBasketItem expectItem : bindItem.getBasketItems().getDatas()) {
            long orgProductUid = expectItem.getOrgProductUid();
            long productUid = expectItem.getProductUid();

            if (orgProductUid == combo.getProductUid() && !bindProductUids.contains(productUid)) {
                bindProductUids.add(productUid);
            }
        }

        for (Long productUid : bindProductUids) {
            List<BasketItem> bindCandidates = basketDict.get(productUid);
            if (bindCandidates != null) {
                candidates.addAll(bindCandidates);
            }
        }

        return candidates;
    }

    /***********************************************
     * 分割线 - 匹配计算
     ***********************************************/

    private BigDecimal computeMatchDiscount(DiscountResult result, DiscountContext context, DiscountCompositeGroup group, PromotionComboGroupMatch match) {
        // A pass product takes precedence over a privilege card, and the common combo price is
        // used only when neither is attached.
        BigDecimal discount;

        if (match.getPassProduct() == null) {

            if (match.getPrivilegeCardItem() == null) {
                discount = computeCommonDiscount(result, context, group, match);
            } else {
                discount = computePrivilegeCardDiscount(result, context, group, match, match.getPrivilegeCard(), match.getPrivilegeCardItem());
            }

        } else {
            discount = computePassProductDiscount(context, result, match);
        }
        return discount;
    }

    /**
     * The combo unit price, additions included, times the set quantity, rounded to money.
     */
    private BigDecimal computeCommonDiscount(DiscountResult result, DiscountContext context, DiscountCompositeGroup compositeGroup, PromotionComboGroupMatch match) {
        // 优惠单价
        BigDecimal unitPrice = computeUnitPrice(context, result, compositeGroup, match);

        int quantity = match.getQuantity();

        return DecimalUtils.roundMoney(unitPrice.multiply(new BigDecimal(quantity)));
    }

    /**
     * Sells each set at the pass product's price divided by its quantity. The last remaining use
     * absorbs the rounding gap.
     */
    private BigDecimal computePassProductDiscount(DiscountContext context, DiscountResult result, PromotionComboGroupMatch match) {
        CartItem passProduct = match.getPassProduct();

        int quantity = match.getQuantity();
        BigDecimal discount;

        //优惠券商品总价
        BigDecimal totalPrice = passProduct.getTotalPrice();
        if (totalPrice == null) {
            totalPrice = passProduct.getUnitPrice();
        }

        //优惠券总数量
        int passProductQuantity = passProduct.calculateQuantity(context);
        //优惠券单价
        BigDecimal unitPrice = totalPrice.divide(new BigDecimal(passProductQuantity), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
        unitPrice = DecimalUtils.roundMoney(unitPrice);

        // 最后一张加上尾数差
        int rest = passProduct.getCategoryId() - result.getUseCountByRule(passProduct) - quantity;
        if (rest == 0) {
            quantity--;
            passProductQuantity--;

            BigDecimal smallDiscount = unitPrice.multiply(new BigDecimal(quantity));
            BigDecimal bigDiscount = totalPrice.subtract(unitPrice.multiply(new BigDecimal(passProductQuantity)));
            discount = smallDiscount.add(bigDiscount);
        } else {
            discount = unitPrice.multiply(new BigDecimal(quantity));
        }

        return discount;
    }

    /**
     * Applies the card item's price rule to the combo unit price, then caps the card's extra
     * reduction at what the card may still give.
     */
    private BigDecimal computePrivilegeCardDiscount(DiscountResult result, DiscountContext context, DiscountCompositeGroup compositeGroup, PromotionComboGroupMatch match, CustomerPrivilegeCard customerPrivilegeCard, CustomerPrivilegeCardItem cardItem) {
        BigDecimal discountMoney;

        // 普惠单价
        BigDecimal unitPrice = computeUnitPrice(context, result, compositeGroup, match);
        int quantity = match.getQuantity();
        int discountType = cardItem.getDiscountType();

        // Type 1 takes a percentage of the unit price, type 2 uses the card item's own price, and
        // any other type keeps the unit price.
        if (discountType == 1) {
            // 按普惠价 * 折扣比例
            discountMoney = unitPrice.multiply(cardItem.getDiscountPrice()).divide(DecimalUtils.hundred, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
        } else if (discountType == 2) {
            // 按指定单价
            discountMoney = cardItem.getDiscountPrice();
        } else {
            // 按普惠价
            discountMoney = unitPrice;
        }

        discountMoney = DecimalUtils.roundMoney(discountMoney.multiply(new BigDecimal(quantity)));

        // Example: unit 20, quantity 2, type 1 at 80 gives 32. The reduction over 40 is 8. A cap
        // of 10 with 5 already used allows 5, so 3 is added back and the result is 35.
        BigDecimal maxDiscountAmount = customerPrivilegeCard.getMaxDiscountAmount();
        if (maxDiscountAmount != null) {
            BigDecimal totalOriginalMoney = unitPrice.multiply(new BigDecimal(quantity));
            totalOriginalMoney = DecimalUtils.roundMoney(totalOriginalMoney);

            // 最大可用优惠金额
            BigDecimal maxDiscount = maxDiscountAmount.subtract(result.getPrivilegeCardDiscount(customerPrivilegeCard.getCardRuleUid()));

            BigDecimal minusDiscount = totalOriginalMoney.subtract(discountMoney);

            // 如果超过最大可用优惠
            if (minusDiscount.compareTo(maxDiscount) > 0) {
                // 超过部分加回
                discountMoney = discountMoney.add(minusDiscount.subtract(maxDiscount));
            }
        }

        return discountMoney;
    }

    private BigDecimal computeUnitPrice(DiscountContext context, DiscountResult result, DiscountCompositeGroup group, PromotionComboGroupMatch match) {
        int quantity = match.getQuantity();
        // The group's configuration is read rather than the rule, so a promotion whose coupon
        // assignSelections removed is priced without the coupon.
        ProductItem promotion = (ProductItem) group.getDiscountModel().getPromotionRuleConfiguration();

        BigDecimal unitPrice;

        // The base is getCouponComboPrice for a coupon or loyalty rule with the coupon combo price
        // open, otherwise the combo price. Each selection then adds its line amount weighted by the
        // quantity used per set.
        // Example: 2 sets, 4 units used, line amount 1.50 adds 4 / 2 * 1.50 = 3.00.
        if (promotion.hasCouponOrLoyalty() && promotion.isOpenCouponComboPrice()) {
            unitPrice = promotion.getCouponComboPrice();
        } else {
            unitPrice = promotion.getComboPrice();
        }

        for (PromotionComboPackageMatch packMatch : match.getPackageMatchs()) {
            for (PromotionComboMatch combo : packMatch.getComboMatchs()) {
                for (SelectBasketItem basketMatch : combo.getBasketMatchs()) {

                    // 按该商品使用数量与匹配次数的比例累加组合金额
                    BigDecimal useQty = basketMatch.getUseQuantity();
                    // The per-set share of each line's use quantity is rounded to divideScale
                    // before weighting the combo's addition money.
                    BigDecimal useRatio = useQty.divide(new BigDecimal(quantity), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
                    unitPrice = unitPrice.add(DecimalUtils.roundMoney(combo.getCombo().getAdditionMoney().multiply(useRatio)));
                }
            }
        }

        return unitPrice;
    }

    /***********************************************
     * 分割线 - 公共方法
     ***********************************************/

    private int getCouponApplyLimit(DiscountContext context, ProductItem promotion) {
        // 该订单的优惠券可以享几张
        int quantity = context.getDiscountCredential().getCouponSize(promotion.getCoupon().getCouponUid());

        // No coupons gives 0. A null couponUsageNum means unlimited; otherwise the result is coupons
        // times uses per coupon, in plain int arithmetic.
        if (quantity > 0) {
            Integer couponUsageNum = promotion.getCouponUsageNum();
            if (couponUsageNum == null) {
                quantity = Integer.MAX_VALUE;
            } else {
                // 每张券能享几次
                quantity = quantity * couponUsageNum;
            }
            return quantity;
        }

        return 0;
    }

    /**
     * Linear search. The first expectation whose pass product uid equals the field's batch id
     * wins.
     */
    private ExpectedCustomerPassProduct findExpectedPassProduct(DiscountContext context, CartItem field) {
        for (ExpectedCustomerPassProduct passProduct : context.getExpectedCustomerPassProducts()) {
            if (passProduct.getCustomerPassProductUid() == field.getBatchId()) {
                return passProduct;
            }
        }
        return null;
    }

    private List<SelectPassProduct> findPassProducts(DiscountContext context, DiscountResult result, ProductItem promotion, ExpectedMatchingRuleItem ruleItem) {
        List<SelectPassProduct> passProducts = new ArrayList<>();
        // No customer, or pass products switched off, gives an empty queue. assignSelections then
        // attaches no pass product.
        if (context.getCustomer().getUid() <= 0 || !context.getApplyPassProduct()) {
            return passProducts;
        }

        List<CartItem> dataList = DiscountCalculator.getInstance().getCustomerPassProductRules(result.getDiscountContext());
        if (dataList == null) {
            return passProducts;
        }

        for (CartItem field : dataList) {

            // A null product id is treated as 0 and skipped, like any value not above zero.
            long productUid = field.getProductId() == null ? 0 : field.getProductId();
            if (productUid <= 0) {
                continue;
            }

            if (field.getProductId() != promotion.getRule().getUid()) {
                // 规则不匹配
                continue;
            }

            // Remaining uses are the package size minus what the result has already used for this
            // entry. Only positive remainders enter the queue.
            int quantity = field.getPackageSize() - result.getUseCountByRule(field);
            if (quantity <= 0) {
                continue;
            }

            ExpectedCustomerPassProduct expect = findExpectedPassProduct(context, field);
            if (!matchesExpectedRule(expect, ruleItem)) {
                continue;
            }

            passProducts.add(new SelectPassProduct(field, quantity));
        }

        return passProducts;
    }

    // 查找会员卡项目
    private List<SelectPrivilegeCardItem> findPrivilegeCardItems(ComboState state) {

        List<SelectPrivilegeCardItem> selectCardItems = new ArrayList<>();
        long targetRuleUid = state.getPromotion().getRule().getUid();

        // For each card, the card-level limits are gathered and the card is skipped when
        // isEnableTicket rejects them. Only items targeting this promotion's rule uid are
        // considered.
        for (CustomerPrivilegeCard card : state.getContext().getDiscountCredential().getCustomerPrivilegeCards()) {
            // 权限是否可用
            boolean enable = true;

            List<CustomerPrivilegeLimit> cardLimits = new ArrayList<>();
            for (CustomerPrivilegeLimit privilegeLimit : state.getContext().getCustomerPrivilegeLimits()) {
                if (privilegeLimit.getCardUid() == card.getUid()) {
                    cardLimits.add(privilegeLimit);
                }
            }

            if (!card.isEnableTicket(cardLimits)) {
                enable = false;
            }

            if (!enable) {
                continue;
            }

            for (CustomerPrivilegeCardItem cardItem : card.getItems()) {

                if (cardItem.getTargetRuleUid() != targetRuleUid) {
                    // 指定商品
                    continue;
                }

                // 项目限制
                CustomerPrivilegeLimit tmpPrivilegeLimit = null;
                // The first limit whose card item id equals the item's id is passed to
                // getEnableTimes. It stays null when none is found.
                for (CustomerPrivilegeLimit privilegeLimit : state.getContext().getCustomerPrivilegeLimits()) {
                    if (privilegeLimit.getCardItemId() == cardItem.getId()) {
                        tmpPrivilegeLimit = privilegeLimit;
                        break;
                    }
                }

                int useTimes = cardItem.getEnableTimes(tmpPrivilegeLimit);

                // When the card has card-level limits, the item's times are capped by the card's
                // times left, given the uses the session already recorded for that card.
                if (!cardLimits.isEmpty()) {
                    int sumUseTimes = 0;
                    for (CustomerPrivilegeCard usedCard : state.getSession().getCustomerPrivilegeCards()) {
                        if (usedCard.getUid() == card.getUid()) {
                            sumUseTimes += usedCard.getUseTimes();
                        }
                    }

                    // 项目限制次数 与 权益限制次数取小
                    useTimes = Math.min(useTimes, card.getEnableTimes(cardLimits, sumUseTimes));
                }

                // Items with no remaining use times are left out of the queue.
                if (useTimes > 0) {
                    selectCardItems.add(new SelectPrivilegeCardItem(card, cardItem, useTimes));
                }
            }
        }

        return selectCardItems;
    }

    /**
     * 计算普通优惠与权益卡优惠的差额
     */
    private BigDecimal computeCardExcessDiscount(DiscountResult result, DiscountContext context, DiscountCompositeGroup group, PromotionComboGroupMatch match, CustomerPrivilegeCard card, CustomerPrivilegeCardItem cardItem) {
        // Common combo price minus card price, that is, the extra reduction the card gives over
        // the plain combo.
        BigDecimal original = computeCommonDiscount(result, context, group, match);
        BigDecimal privilege = computePrivilegeCardDiscount(result, context, group, match, card, cardItem);
        return original.subtract(privilege);
    }

    /**
     * 选择会员卡项目，返回队列中第一个满足要求的权益，额度不足的项目从队列中移除
     */
    private SelectPrivilegeCardItem selectPrivilegeCardItem(ComboState state, List<PromotionComboGroupMatch> matchs, PromotionComboGroupMatch match) {

        // Scans the card queue from the head. A card without a maximum is taken at once. A card
        // whose extra reduction is not positive costs nothing from its cap and is taken.
        DiscountContext context = state.getContext();
        DiscountResult result = state.getSession();

        // A non-cloned group is enough here, since it is only read to price the sets.
        DiscountCompositeGroup compositeGroup = createCompositeGroup(context, match.getPromotion(), false);
        while (state.getPrivilegeCardItems().size() > 0) {

            SelectPrivilegeCardItem selectCardItem = state.getPrivilegeCardItems().get(0);
            CustomerPrivilegeCard customerPrivilegeCard = selectCardItem.getCard();
            BigDecimal maxDiscountAmount = customerPrivilegeCard.getMaxDiscountAmount();

            if (maxDiscountAmount == null) {
                return selectCardItem;
            }

            // 最大可用优惠金额
            BigDecimal maxDiscount;

            boolean canUse = false;

            BigDecimal minusDiscount = computeCardExcessDiscount(result, context, compositeGroup, match, customerPrivilegeCard, selectCardItem.getCardItem());
            if (minusDiscount.compareTo(BigDecimal.ZERO) <= 0) {
                maxDiscount = BigDecimal.ZERO;
                canUse = true;
            } else {

                // 最大可用优惠金额
                maxDiscount = maxDiscountAmount.subtract(result.getPrivilegeCardDiscount(customerPrivilegeCard.getCardRuleUid()));
                // 减掉同批待使用的优惠金额
                for (PromotionComboGroupMatch groupMatch2 : matchs) {
                    if (groupMatch2.getPrivilegeCard() == null || groupMatch2.getPrivilegeCard().getUid() != customerPrivilegeCard.getUid()) {
                        continue;
                    }

                    BigDecimal minusDiscount2 = computeCardExcessDiscount(result, context, compositeGroup, groupMatch2, customerPrivilegeCard, selectCardItem.getCardItem());
                    maxDiscount = maxDiscount.subtract(minusDiscount2);
                }

                if (maxDiscount.compareTo(BigDecimal.ZERO) > 0) {
                    canUse = true;
                }
            }

            if (canUse) {
                return selectCardItem;
            } else {
                // 从待查列表中删除无效的会员权益卡项目
                state.getPrivilegeCardItems().remove(0);
            }
        }

        return null;
    }

    /**
     * 计算购物项总剩余数量
     */
    private BigDecimal computeTotalRemainQuantity(BasketItem basketItem, PromotionComboGroupMatch match, PromotionComboPackageMatch combo) {
        // Usable quantity minus what this match and this package already hold of the line.
        BigDecimal remain = basketItem.getUsableQuantity();
        return remain.subtract(getUsedQuantity(basketItem, match, combo));
    }

    /**
     * 计算购物项可用数量
     */
    private BigDecimal computeAvailableQuantity(BasketItem basketItem, PromotionComboGroupMatch match, PromotionComboPackageMatch combo, List<PromotionComboMatch> newCombos, ExpectedMatchingBindItem bindItem) {

        // Without a binding, availability is just the line's remaining quantity.
        if (bindItem == null || bindItem.getBasketItems().getDatas().size() <= 0) {
            return computeTotalRemainQuantity(basketItem, match, combo);
        }

        // 如果有指定绑定同商品，在这里要用绑定后的商品来获取匹配信息
        ExpectedMatchingBasketItem expectItem = bindItem.tryGetItem(basketItem, EnjoyPromotionType.Both);
        if (expectItem == null) {
            return BigDecimal.ZERO;
        }

        BigDecimal remain = expectItem.getQuantity();
        remain = remain.subtract(match.getUseQuantity(expectItem));
        remain = remain.subtract(combo.getUseQuantity(expectItem));

        for (PromotionComboMatch newCombo : newCombos) {
            remain = remain.subtract(newCombo.getUseQuantity(expectItem));
        }

        BigDecimal residue = computeTotalRemainQuantity(basketItem, match, combo);
        if (remain.compareTo(residue) > 0) {
            remain = residue;
        }

        return remain;
    }

    /**
     * 计算某购物项的已经用掉的数量
     */
    private BigDecimal getUsedQuantity(BasketItem basketItem, PromotionComboGroupMatch match, PromotionComboPackageMatch packageMatch) {
        // Counts uses by both the whole match and the package being filled, because the package is
        // not registered on the match until it is complete.
        BigDecimal usedQty = BigDecimal.ZERO;
        usedQty = usedQty.add(match.getUseQuantity(basketItem));
        usedQty = usedQty.add(packageMatch.getUseQuantity(basketItem));
        return usedQty;
    }

    private String buildModelKey(DiscountContext context, PromotionComboGroupMatch match) {

        // Builds a hashed key from the combo group uid, coupon uid, pass product batch, card item
        // and package uids. Sets with equal keys are merged by addMatchToList.
        ProductItem promotion = match.getPromotion();
        StringBuilder modelKey = new StringBuilder();
        modelKey.append(promotion.getPromotionComboGroupUid());
        modelKey.append(promotion.getCoupon().getCouponUid());
        if (match.getPassProduct() != null) {
            modelKey.append(match.getPassProduct().getBatchId());
        }
        // 权益不同则数据不同
        if (match.getPrivilegeCardItem() != null) {
            modelKey.append(match.getPrivilegeCardItem().getId());
        }
        // In SPLIT mode the match's hashCode is part of the key, so matches stay apart unless they
        // are the same object.
        if (context.getMergeOrSplitType() == BasketItemDiscountMergeType.SPLIT) {
            modelKey.append(match.hashCode());
        }

        for (PromotionComboPackageMatch packageMatch : match.getPackageMatchs()) {

            modelKey.append(packageMatch.getComboPackage().getPackageUid());

            // TreeMap orders the lines by key, so the same lines picked in a different order still
            // give the same text.
            Map<String, BigDecimal> comboMatchDict = new TreeMap<>();
            for (PromotionComboMatch comboMatch : packageMatch.getComboMatchs()) {
                for (SelectBasketItem selectBasketItem : comboMatch.getBasketMatchs()) {
                    BasketItem basketItem = selectBasketItem.getBasketItem();
                    // The key joins the line's match key with its hashCode, so two distinct line
                    // objects are never pooled together.
                    String key = basketItem.getMatchKey() + basketItem.hashCode();

                    BigDecimal qty = comboMatchDict.get(key);
                    if (qty == null) {
                        qty = BigDecimal.ZERO;
                    }

                    qty = qty.add(selectBasketItem.getUseQuantity());
                    comboMatchDict.put(key, qty);

                }
            }

            for (Map.Entry<String, BigDecimal> entry : comboMatchDict.entrySet()) {

                // Per-set quantity is used rather than the total. Example: 4 units over 2 sets
                // appends 2, so a merged match and a single set with the same makeup produce the
                // same key.
                modelKey.append(DecimalUtils.toStrippedPlainString(entry.getValue().divide(new BigDecimal(match.getQuantity()), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP)));
                modelKey.append(entry.getKey());
            }
        }

        return StringHashing.hash(modelKey.toString());
    }

    /**
     * Total remaining pass product uses for this promotion's rule, or null when there is no
     * customer, pass products are off, no data exists or no entry matches.
     */
    private Integer countPassProductQuantity(DiscountResult result, ProductItem promotion) {
        DiscountContext context = result.getDiscountContext();
        Integer total = null;
        if (context.getCustomer().getUid() <= 0 || !context.getApplyPassProduct()) {
            return total;
        }

        List<CartItem> dataList = DiscountCalculator.getInstance().getCustomerPassProductRules(result.getDiscountContext());
        if (dataList == null) {
            return total;
        }

        for (CartItem field : dataList) {

            long productUid = field.getProductId() == null ? 0 : field.getProductId();
            if (productUid <= 0) {
                continue;
            }

            if (field.getProductId() != promotion.getRule().getUid()) {
                // 规则不匹配
                continue;
            }

            // Every matching entry's remainder is summed, without the positive-only filter that
            // findPassProducts applies.
            int quantity = field.getPackageSize() - result.getUseCountByRule(field);
            if (total == null) {
                total = quantity;
            } else {
                total = total + quantity;
            }
        }

        return total;
    }

    private boolean hasSameModelKey(PromotionComboGroupMatch match1, PromotionComboGroupMatch match2) {

        // Compares the keys set by assignSelections, so both matches must have gone through it
        // first.
        if (!match1.getModelKey().equals(match2.getModelKey())) {
            return false;
        }

        return true;
    }

    /**
     * Per-call working state for acceptCandidate. Context, session, promotion and rule item are
     * fixed at construction, while the two lists start null and are filled on first use.
     */
    private class ComboState {
        private DiscountContext context;
        private DiscountResult session;
        private ProductItem promotion;
        private ExpectedMatchingRuleItem expectedRuleItem;
        /**
         * Card items still usable in this call. null means not loaded yet, and the list shrinks as
         * selectPrivilegeCardItem and assignSelections remove entries.
         */
        private List<SelectPrivilegeCardItem> privilegeCardItems;
        /**
         * Pass products still usable in this call. null means not loaded yet, and the head is
         * removed once its use times run out.
         */
        private List<SelectPassProduct> passProducts;

        public ComboState(DiscountContext context, DiscountResult session, ProductItem promotion, ExpectedMatchingRuleItem expectedRuleItem) {
            this.context = context;
            this.session = session;
            this.promotion = promotion;
            this.expectedRuleItem = expectedRuleItem;
        }

        public DiscountContext getContext() {
            return context;
        }

        public ExpectedMatchingRuleItem getExpectedRuleItem() {
            return expectedRuleItem;
        }

        public List<SelectPassProduct> getPassProducts() {
            return passProducts;
        }

        public List<SelectPrivilegeCardItem> getPrivilegeCardItems() {
            return privilegeCardItems;
        }

        public ProductItem getPromotion() {
            return promotion;
        }

        public DiscountResult getSession() {
            return session;
        }

        public void setPassProducts(List<SelectPassProduct> passProducts) {
            this.passProducts = passProducts;
        }

        public void setPrivilegeCardItems(List<SelectPrivilegeCardItem> privilegeCardItems) {
            this.privilegeCardItems = privilegeCardItems;
        }
    }
}
