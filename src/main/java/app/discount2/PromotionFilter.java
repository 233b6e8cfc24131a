/*
 * Base class for one discount model type: it loads that type's promotion rules, prunes them
 * against the checkout context and tries to apply each remaining rule to the basket.
 * loadPromotions builds a query from the customer's coupons, shopping cards and privilege cards
 * whose rule type maps to getModelType. It runs the subclass's queryPromotions and then swaps in
 * the held coupons and their expiry. filterAll runs the filters in a fixed order on one shared
 * list, removing items in place and recording most removals as PromotionReason entries on the
 * engine. tryApply then caps the apply count with calcMaxTimes, narrows the basket items and hands
 * a RuleRequest to the result's promotion helper.
 */
package app.discount2;

import cn.garravan.valririo.checkout.vo.BasketFilterContext;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountCredential;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.checkout.vo.PromotionLimit;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.ShoppingCard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.checkout.discount.DiscountModelTypeProvider;
import app.checkout.model.DiscountRule2;
import app.checkout.model.OrderSnapshot;
import app.checkout.model.PaymentRecord;
import app.checkout.model.ProductItem;
import app.checkout.model.SaleOrder;
import app.flow.DiscountEngine;
import app.query.PromotionQuery;
import app.util2.DiscountEligibility;
import discount.DiscountResult;
import service.PromotionService;
import rule.RuleRequest;

public abstract class PromotionFilter implements DiscountModelTypeProvider {
    /**
     * 构建规则查询条件
     *
     * @param discountContext = 优惠上下文
     * @return 已构建的查询
     */
    private PromotionQuery buildQuery(DiscountContext discountContext) {
        // Only enabled rules for this user and discount day are requested. The uid lists below
        // only grow, and only with credentials whose rule type maps to this filter's model type,
        // so a coupon for another model type is left to that type's filter.
        PromotionQuery query = new PromotionQuery();
        query.setUserId(discountContext.getUserId());
        query.setDiscountDate(discountContext.getDiscountDay());
        query.setEnabledOnly(true);

        DiscountCredential discountCredential = discountContext.getDiscountCredential();
        for (Coupon coupon : discountCredential.getCoupons()) {
            if (DiscountEligibility.fromPromotionName(coupon.getPromotionCoupon().getPromotionRule().getRuleType()) == getModelType()) {
                query.getCouponUids().add(coupon.getPromotionCouponUid());
            }
        }

        for (ShoppingCard shoppingCard : discountCredential.getShoppingCards()) {
            PaymentRecord paymentRecord = shoppingCard.getShoppingCardRule();
            // A card with no rule record is skipped, and a rule id of 0 marks a card without a
            // promotion rule, so neither adds a uid.
            if (paymentRecord == null) {
                continue;
            }
            DiscountRule2 rule = paymentRecord.getExtraInfo();
            if (rule.getRuleId() != 0 && DiscountEligibility.fromPromotionName(rule.getRuleType()) == getModelType()) {
                query.getShoppingCardRuleUids().add(paymentRecord.getUid());
            }
        }

        query.setApplyPassProduct(discountContext.getApplyPassProduct());


        // A privilege card can carry several items. An item contributes its target rule uid only
        // when it has a rule with a non-zero id of this model type.
        for (CustomerPrivilegeCard privilegeCard : discountCredential.getCustomerPrivilegeCards()) {

            for (CustomerPrivilegeCardItem item : privilegeCard.getItems()) {
                DiscountRule2 rule = item.getPromotionRule();
                if (rule == null || rule.getRuleId() == 0) {
                    continue;
                }

                if (DiscountEligibility.fromPromotionName(rule.getRuleType()) == getModelType()) {
                    query.getTargetRuleUids().add(item.getTargetRuleUid());
                }

            }


        }

        return query;
    }

    /**
     * 寻找最早到期的
     *
     * @param discountContext = 优惠上下文
     * @param promotionItem = 待处理项
     * @return 解析后的日期对象
     */
    private Date findEarliestCouponExpiry(DiscountContext discountContext, OrderSnapshot promotionItem) {
        // Scans every held coupon with the same promotion coupon uid as the item's coupon and
        // keeps the smallest expiry date. With two matching coupons the earlier expiry wins, and
        // with none the result is null.
        Date earliestDate = null;
        for (Coupon coupon : discountContext.getDiscountCredential().getCoupons()) {
            if (coupon.getPromotionCouponUid() != promotionItem.getCoupon().getUid()) {
                continue;
            }

            // 选择最早的到期日期
            if (earliestDate == null || earliestDate.compareTo(coupon.getExpiredDate()) > 0) {
                earliestDate = coupon.getExpiredDate();
            }
        }
        return earliestDate;
    }

    /**
     * 附上优惠券
     *
     * @param discountContext = 优惠上下文
     * @param promotionItems = 满足条件的优惠项
     */
    private void attachCouponPromotions(DiscountContext discountContext, List<OrderSnapshot> promotionItems) {
        // Indexes held coupons by their promotion coupon uid. When several held coupons share one,
        // the first seen is kept, because only the shared promotion coupon is stored.
        Map<Long, SaleOrder> promotionCouponMap = new HashMap<>();
        for (Coupon coupon : discountContext.getDiscountCredential().getCoupons()) {
            SaleOrder promotionCoupon = coupon.getPromotionCoupon();
            if (!promotionCouponMap.containsKey(promotionCoupon.getUid())) {
                promotionCouponMap.put(promotionCoupon.getUid(), promotionCoupon);
            }
        }
        // Without any held coupon, no item is changed.
        if (promotionCouponMap.isEmpty()) {
            return;
        }


        for (OrderSnapshot promotionItem : promotionItems) {
            // Items without a positive coupon uid, or whose coupon the customer does not hold,
            // keep the coupon and end date they were loaded with.
            long promotionCouponUid = promotionItem.getCoupon().getUid();
            if (promotionCouponUid <= 0) {
                continue;
            }
            SaleOrder promotionCoupon = promotionCouponMap.get(promotionCouponUid);
            if (promotionCoupon == null) {
                continue;
            }
            // The item's coupon is replaced by the held promotion coupon, and its rule end is
            // overwritten with the earliest held expiry, even when that is later than the rule's
            // own end. filterByDateTime, when run afterwards, therefore judges the item by coupon
            // expiry.
            promotionItem.setCoupon(promotionCoupon);
            Date earliestExpiry = findEarliestCouponExpiry(discountContext, promotionItem);
            if (earliestExpiry != null) {
                promotionItem.getRule().setEndDatetime(earliestExpiry);
            }
        }

    }

    /**
     * 判断当前会员范围
     *
     * @param discountContext = 优惠上下文
     * @param promotionItem = 待处理项
     * @param rangeMap = 规则对应的会员分类
     * @return 表示结果的布尔值
     */
    private boolean matchesCustomerScope(DiscountContext discountContext, OrderSnapshot promotionItem, Map<Long, List<Long>> rangeMap) {
        DiscountRule2 promotionRule = promotionItem.getRule();
        // Rules not limited to customers, and a map with no entries at all, accept every customer.
        if (promotionRule.getForCustomer() == 0) {
            return true;
        }

        if (rangeMap.isEmpty()) {
            return true;
        }

        // Rule scope 1 checks the customer's enterprise category, and any other scope checks the
        // customer category. In both branches a rule missing from the map, or mapped to an empty
        // list, accepts everyone; otherwise a null or unlisted category rejects. Example: a rule
        // mapped to categories 3 and 4 with customer category 5 gives false.
        if (discountContext.getRuleScope() == 1) {

            List<Long> categoryList = rangeMap.get(promotionRule.getRuleId());

            if (categoryList != null && !categoryList.isEmpty()) {
                //如果列表不为空，需要检测是否包含
                Long ruleCustomerCategoryUid = discountContext.getCustomer().getEnterpriseCategoryUid();
                if (ruleCustomerCategoryUid == null) {
                    return false;
                } else if (!categoryList.contains(ruleCustomerCategoryUid)) {
                    return false;
                }
            }

        } else {
            List<Long> categoryList = rangeMap.get(promotionRule.getRuleId());


            if (categoryList == null || categoryList.isEmpty()) {
                return true;
            } else {
                //需要检测是否包含

                Long ruleCustomerCategoryUid = discountContext.getCustomer().getCustomerCategoryUid();
                if (ruleCustomerCategoryUid == null) {
                    return false;
                } else if (!categoryList.contains(ruleCustomerCategoryUid)) {
                    return false;
                }

            }

        }
        return true;
    }

    /**
     * 获取规则列表
     * @param discountContext = 优惠上下文
     * @param discountEngine = 优惠引擎
     * @return 已加载的规则
     */
    public List<OrderSnapshot> loadPromotions(DiscountContext discountContext, DiscountEngine discountEngine) {
        // Order matters: attachCouponPromotions needs the queried items, and the end dates it sets
        // are what later date filtering sees.
        PromotionQuery query = buildQuery(discountContext);
        List<OrderSnapshot> promotionItems = queryPromotions(query);
        attachCouponPromotions(discountContext, promotionItems);

        return promotionItems;
    }

    /**
     * 创建折扣
     *
     * @param discountContext = 优惠上下文
     * @param discountResult = 折扣结果
     * @param promotionItem = 待处理项
     * @param expectedRuleItem = 期望规则
     * @return 表示结果的布尔值
     */
    public boolean tryApply(DiscountContext discountContext, DiscountResult discountResult, OrderSnapshot promotionItem, ExpectedMatchingRuleItem expectedRuleItem) {
        // Steps run cheapest first and stop at the first failure: the subclass hook, then the
        // count limit, then basket collection and filtering. Only an empty basket after filtering
        // records a reason (Mutex) on the plan; a false from canApply or a non-positive count
        // returns false with no reason.
        if (!canApply(discountContext, discountResult, promotionItem, expectedRuleItem)) {
            return false;
        }

        int maxTimes = calcMaxTimes(discountContext, discountResult, promotionItem, expectedRuleItem);
        if (maxTimes <= 0) {
            return false;
        }

        // The result's discount plan is passed where collectBasketItems expects the engine, and
        // the result's current basket items are the starting set.
        List<BasketItem> basketItemList = collectBasketItems(discountContext, discountResult.getDiscountPlan(), promotionItem, discountResult.getBasketItems(), expectedRuleItem);
        List<BasketItem> eligibleItems = BasketFilter.filter(new BasketFilterContext(discountContext, discountResult, basketItemList, this, promotionItem, expectedRuleItem));
        if (eligibleItems.size() <= 0) {
            discountResult.getDiscountPlan().addPromotionIfAllowed(discountResult, new PromotionReason(promotionItem, PromotionReasonType.Mutex));
            return false;
        }

        DiscountCompositeGroup compositeGroup = createCompositeGroup(discountContext, promotionItem, false);

        // The request carries maxTimes and the plan's active flag. Whether it is taken is decided
        // by addCandidate, whose result is returned.
        RuleRequest request = new RuleRequest(discountContext, discountResult, compositeGroup, promotionItem, eligibleItems, expectedRuleItem, maxTimes);
        request.setActive(discountResult.getDiscountPlan().isActive());
        return discountResult.getPromoHelper().addCandidate(request, this);
    }

    /**
     * 优惠券过滤
     *
     * @param discountContext = 优惠上下文
     * @param discountEngine = 优惠引擎
     * @param items = 待处理项
     */
    public void filterUnboundCoupons(DiscountContext discountContext, DiscountEngine discountEngine, List<OrderSnapshot> items) {
        // Removes items whose active coupon is not held by the customer. Combo items with the coupon
        // combo price open are kept either way. No reason is recorded.
        Collection<Long> coupons = discountContext.getDiscountCredential().getCouponUids();
        // Iterates from the end so that remove(i) shifts only positions already visited; every
        // filter below uses the same pattern on the shared list.
        for (int i = items.size() - 1; i >= 0; --i) {
            OrderSnapshot item = items.get(i);
            if (item.hasActiveCoupon() && (!(item instanceof ProductItem) || !((ProductItem) item).isOpenCouponComboPrice()) && !coupons.contains(item.getCoupon().getUid())) {
                items.remove(i);
            }
        }
    }

    /**
     * 卡规过滤
     *
     * @param discountContext = 优惠上下文
     * @param discountEngine = 优惠引擎
     * @param items = 待处理项
     */
    public void filterByPrivilegeCards(DiscountContext discountContext, DiscountEngine discountEngine, List<OrderSnapshot> items) {
        List<CustomerPrivilegeCard> privilegeCards = discountContext.getDiscountCredential().getCustomerPrivilegeCards();
        List<Long> targetRuleUids = new ArrayList<>();

        for (CustomerPrivilegeCard privilegeCard : privilegeCards) {
            for (CustomerPrivilegeCardItem item : privilegeCard.getItems()) {
                // A target uid of 0 is ignored, so a card item without a target never unlocks a
                // rule.
                if (item.getTargetRuleUid() != 0) {
                    targetRuleUids.add(item.getTargetRuleUid());
                }
            }
        }

        for (int i = items.size() - 1; i >= 0; --i) {
            DiscountRule2 discountRule = items.get(i).getRule();
            // Only privilege-card rules are removed, and only when no held card targets their rule
            // id; no reason is recorded. Other rules pass untouched.
            if (discountRule.isPrivilegeCardRule() && !targetRuleUids.contains(discountRule.getRuleId())) {
                items.remove(i);
            }
        }
    }

    /**
     * 会员过滤
     *
     * @param discountContext = 优惠上下文
     * @param discountEngine = 优惠引擎
     * @param items = 待处理项
     */
    public void filterByCustomerRule(DiscountContext discountContext, DiscountEngine discountEngine, List<OrderSnapshot> items) {
        List<Long> ruleUids = new ArrayList<>();
        // A customer uid above 0 counts as logged in.
        boolean customerLoggedIn = discountContext.getCustomer().getUid() > 0;

        for (int i = items.size() - 1; i >= 0; --i) {
            OrderSnapshot item = items.get(i);
            DiscountRule2 discountRule = item.getRule();
            // First pass: customer-only rules (forCustomer 1) are dropped with a ForCustomer
            // reason for anonymous checkouts. For logged-in customers, their ids are collected for
            // a single service lookup.
            if (discountRule.getForCustomer() == 1) {
                if (customerLoggedIn) {
                    ruleUids.add(discountRule.getRuleId());
                } else {
                    discountEngine.addPromotionReason(new PromotionReason(item, PromotionReasonType.ForCustomer));
                    items.remove(i);
                }
            }
        }

        // With no customer-only rule left, no category lookup is made.
        if (ruleUids.isEmpty()) {
            return;
        }

        Map<Long, List<Long>> rangeMap;
        // Scope 1 loads enterprise category ranges and any other scope loads customer category
        // ranges, which is the same branch matchesCustomerScope takes for that scope.
        if (discountContext.getRuleScope() == 1) {
            rangeMap = PromotionService.getInstance().getEnterpriseCategoryUids(discountContext.getUserId(), ruleUids);
        } else {
            rangeMap = PromotionService.getInstance().getCustomerCategoryUids(discountContext.getUserId(), ruleUids);
        }

        // The second pass covers every remaining item; rules with forCustomer 0 pass straight
        // through matchesCustomerScope.
        for (int i = items.size() - 1; i >= 0; --i) {
            OrderSnapshot item = items.get(i);
            if (!matchesCustomerScope(discountContext, item, rangeMap)) {
                discountEngine.addPromotionReason(new PromotionReason(item, PromotionReasonType.ForCustomer));
                items.remove(i);
            }
        }
    }

    /**
     * 日期时间过滤
     *
     * @param discountContext = 优惠上下文
     * @param discountEngine = 优惠引擎
     * @param items = 待处理项
     */
    public void filterByDateTime(DiscountContext discountContext, DiscountEngine discountEngine, List<OrderSnapshot> items) {
        for (int i = items.size() - 1; i >= 0; --i) {
            OrderSnapshot item = items.get(i);
            DiscountRule2 promotionRule = item.getRule();
            // A rule is out of date when the discount date is after its end or before its start,
            // and a null bound skips that check. Only if both bounds pass is the recurring window
            // tested through TimeWindowMatcher, using the rule's cron expression, exclusions and
            // time ranges. Each failure records a DateTime reason.
            if (promotionRule.getEndDatetime() != null && discountContext.getDiscountDate().compareTo(promotionRule.getEndDatetime()) > 0) {
                discountEngine.addPromotionReason(new PromotionReason(item, PromotionReasonType.DateTime));
                items.remove(i);
            } else if (promotionRule.getStartDatetime() != null && discountContext.getDiscountDate().compareTo(promotionRule.getStartDatetime()) < 0) {
                discountEngine.addPromotionReason(new PromotionReason(item, PromotionReasonType.DateTime));
                items.remove(i);
            } else if (!TimeWindowMatcher.matchesWindow(discountContext.getDiscountDate(), promotionRule.getCronExpression(), promotionRule.getExcludeDatetime(), promotionRule.getCronTimeRanges())) {
                discountEngine.addPromotionReason(new PromotionReason(item, PromotionReasonType.DateTime));
                items.remove(i);
            }
        }
    }

    /**
     * 模式过滤
     *
     * @param discountContext = 优惠上下文
     * @param discountEngine = 优惠引擎
     * @param items = 待处理项
     */
    public void filterByMode(DiscountContext discountContext, DiscountEngine discountEngine, List<OrderSnapshot> items) {
        String mode = discountContext.getMode();
        // A null or blank mode turns mode filtering off.
        if (mode == null || mode.trim().length() == 0) {
            return;
        }

        for (int i = items.size() - 1; i >= 0; --i) {
            OrderSnapshot item = items.get(i);
            List<String> tags = item.getRule().getModes();
            // A rule with an empty mode list fits every mode; otherwise the mode must be listed.
            // Example: modes A and B with mode C removes the item with a Mode reason.
            if (!tags.isEmpty() && !tags.contains(mode)) {
                discountEngine.addPromotionReason(new PromotionReason(item, PromotionReasonType.Mode));
                items.remove(i);
            }
        }
    }

    /**
     * 新客过滤
     *
     * @param discountContext = 优惠上下文
     * @param discountEngine = 优惠引擎
     * @param items = 待处理项
     */
    public void filterByNewCustomer(DiscountContext discountContext, DiscountEngine discountEngine, List<OrderSnapshot> items) {
        boolean isNewCustomer = discountContext.getCustomer().isNewCustomer();
        for (int i = items.size() - 1; i >= 0; --i) {
            OrderSnapshot item = items.get(i);
            // Any non-zero usage count removes the rule for a customer who is not new, while a
            // count of 0 keeps it for everyone.
            if (item.getRule().getUsageCount() != 0 && !isNewCustomer) {
                discountEngine.addPromotionReason(new PromotionReason(item, PromotionReasonType.ForNewCustomer));
                items.remove(i);
            }
        }
    }

    /**
     * 支付方式过滤
     *
     * @param discountContext = 优惠上下文
     * @param discountEngine = 优惠引擎
     * @param items = 待处理项
     */
    public void filterByPaymethod(DiscountContext discountContext, DiscountEngine discountEngine, List<OrderSnapshot> items) {
        List<Paymethod> paymethods = discountContext.getPaymethods();
        // With no payment methods given, rules that name payment methods are dropped only when the
        // per-user limit switch is on; otherwise every rule is kept.
        if (paymethods.size() == 0) {
            if (DiscountSwitch.openPaymethodLimit(discountContext.getUserId())) {
                for (int i = items.size() - 1; i >= 0; --i) {
                    OrderSnapshot item = items.get(i);
                    String channel = item.getRule().getPaymethods();
                    if (channel != null && channel.length() != 0) {
                        discountEngine.addPromotionReason(new PromotionReason(item, PromotionReasonType.Paymethod));
                        items.remove(i);
                    }
                }
            }
            return;
        }

        List<Integer> paymethodCodes = new ArrayList<>();
        for (Paymethod paymethod : paymethods) {
            paymethodCodes.add(paymethod.getCode());
        }

        paymentLoop:
        for (int i = items.size() - 1; i >= 0; --i) {
            OrderSnapshot item = items.get(i);
            String channel = item.getRule().getPaymethods();
            // A rule with no payment method list accepts any method.
            if (channel == null || channel.length() == 0) {
                continue;
            }

            List<Integer> allowedCodes = new ArrayList<>();
            // The list is split on commas and each part goes through Integer.parseInt, so parts
            // must be bare integers; a space or other text makes it throw NumberFormatException.
            for (String part : channel.split("[,]")) {
                allowedCodes.add(Integer.parseInt(part));
            }

            // 任一支付方式不在允许范围内即移除
            for (int code : paymethodCodes) {
                if (!allowedCodes.contains(code)) {
                    discountEngine.addPromotionReason(new PromotionReason(item, PromotionReasonType.Paymethod));
                    items.remove(i);
                    // continue paymentLoop moves to the next item once this one is removed, so it
                    // cannot be removed twice. Example: allowed codes 1 and 3 with methods 1 and 2
                    // removes the item at code 2.
                    continue paymentLoop;
                }
            }
        }
    }

    /**
     * 促销范围过滤
     *
     * @param discountContext = 优惠上下文
     * @param discountEngine = 优惠引擎
     * @param items = 待处理项
     */
    public void filterByPromotionScope(DiscountContext discountContext, DiscountEngine discountEngine, List<OrderSnapshot> items) {
        for (int i = items.size() - 1; i >= 0; --i) {
            OrderSnapshot item = items.get(i);
            // The rule scope must equal the context's exactly; a rule with any other scope is
            // removed with a PromotionScope reason.
            if (item.getRule().getRuleScope() != discountContext.getRuleScope()) {
                discountEngine.addPromotionReason(new PromotionReason(item, PromotionReasonType.PromotionScope));
                items.remove(i);
            }
        }
    }

    /**
     * 储值卡过滤
     *
     * @param discountContext = 优惠上下文
     * @param discountEngine = 优惠引擎
     * @param items = 待处理项
     */
    public void filterByShoppingCard(DiscountContext discountContext, DiscountEngine discountEngine, List<OrderSnapshot> items) {
        // Card rule uid 0 means no card rule, and such items always stay. Otherwise the card
        // must be applied and its rule uid must be in the credential. No reason is recorded.
        DiscountCredential discountCredential = discountContext.getDiscountCredential();
        Collection<Long> ruleUids = discountCredential.getShoppingCardRuleUids();
        boolean applyShoppingCard = discountCredential.isApplyShoppingCard();

        for (int i = items.size() - 1; i >= 0; --i) {
            long shoppingCardRuleUid = items.get(i).getShoppingCardRule().getUid();
            if (shoppingCardRuleUid != 0L && (!applyShoppingCard || !ruleUids.contains(shoppingCardRuleUid))) {
                items.remove(i);
            }
        }
    }

    /**
     * 期望规则过滤
     *
     * @param discountContext = 优惠上下文
     * @param discountEngine = 优惠引擎
     * @param items = 待处理项
     */
    public void filterByExpectedRule(DiscountContext discountContext, DiscountEngine discountEngine, List<OrderSnapshot> items) {
        ExpectedMatchingRule expectedRule = discountContext.getExpectedRule();
        // No expected rule, or one with no items, keeps every item.
        if (expectedRule == null || expectedRule.getExpectedRuleItems().isEmpty()) {
            return;
        }

        for (int i = items.size() - 1; i >= 0; --i) {
            OrderSnapshot item = items.get(i);
            // The lookup uses this filter's model type and the rule id. An item with no matching
            // entry stays, and only entries explicitly not selected remove their item, with no
            // reason recorded.
            ExpectedMatchingRuleItem expectedItem = expectedRule.matchRuleItem(this.getModelType(), item.getRule().getRuleId());
            if (expectedItem != null && !expectedItem.getSelected()) {
                items.remove(i);
            }
        }
    }

    /**
     * 全部过滤
     *
     * @param discountContext = 优惠上下文
     * @param discountEngine = 优惠引擎
     * @param items = 待处理项
     */
    public void filterAll(DiscountContext discountContext, DiscountEngine discountEngine, List<OrderSnapshot> items) {
        // Each filter edits the same list in place, so later filters see only the items that
        // passed earlier ones. Date and expected-rule filtering run before filterByCustomerRule,
        // which limits the rule ids sent to the category lookup to those that passed them.
        filterByDateTime(discountContext, discountEngine, items);
        filterByExpectedRule(discountContext, discountEngine, items);
        filterUnboundCoupons(discountContext, discountEngine, items);
        filterByCustomerRule(discountContext, discountEngine, items);
        filterByShoppingCard(discountContext, discountEngine, items);
        filterByPrivilegeCards(discountContext, discountEngine, items);
        filterByPaymethod(discountContext, discountEngine, items);
        filterByMode(discountContext, discountEngine, items);
        filterByNewCustomer(discountContext, discountEngine, items);
        filterByPromotionScope(discountContext, discountEngine, items);
    }

    /**
     * 计算可应用的最大次数
     *
     * @param discountContext = 优惠上下文
     * @param discountResult = 折扣结果
     * @param promotionItem = 待处理项
     * @param expectedRuleItem = 期望规则
     * @return 最大次数
     */
    public int calcMaxTimes(DiscountContext discountContext, DiscountResult discountResult, OrderSnapshot promotionItem, ExpectedMatchingRuleItem expectedRuleItem) {
        // Starts from the subclass's own cap; each later step only lowers it or subtracts from it.
        // A non-null, non-zero customer total limit caps the count at that limit minus the times
        // already used. Used times come from the first PromotionLimit for this rule id, or are 0
        // when there is none.
        int maxTimes = getMaxApplyCount(discountContext, discountResult, promotionItem, expectedRuleItem);
        Integer totalLimit = promotionItem.getRule().getCustomerLimitTimes();

        if (totalLimit != null && totalLimit != 0) {
            PromotionLimit limit = null;
            for (PromotionLimit item : discountContext.getPromotionLimits()) {
                if (item.getPromotionRuleUid() == promotionItem.getRule().getRuleId()) {
                    limit = item;
                    break;
                }
            }

            int usedTimes = limit != null ? limit.getCustomerTotalTimes() : 0;
            maxTimes = Math.min(maxTimes, totalLimit - usedTimes);
        }

        Integer timeUnit = promotionItem.getRule().getUsageLimitType();
        Integer unitLimit = promotionItem.getRule().getUsageLimitTimes();

        // The per-period limit applies only when both the type and the count are non-zero and the
        // rule is not a privilege-card rule. Types 1, 2 and 3 read day, week and month usage, and
        // any other type counts 0 used.
        if (timeUnit != null && timeUnit != 0 && unitLimit != null && unitLimit != 0 && !promotionItem.getRule().isPrivilegeCardRule()) {
            PromotionLimit limit = null;
            for (PromotionLimit item : discountContext.getPromotionLimits()) {
                if (item.getPromotionRuleUid() == promotionItem.getRule().getRuleId()) {
                    limit = item;
                    break;
                }
            }

            int usedTimes = 0;
            if (timeUnit == 1) {
                usedTimes = limit != null ? limit.getDayTotalTimes() : 0;
            } else if (timeUnit == 2) {
                usedTimes = limit != null ? limit.getWeekTotalTimes() : 0;
            } else if (timeUnit == 3) {
                usedTimes = limit != null ? limit.getMonthTotalTimes() : 0;
            }

            maxTimes = Math.min(maxTimes, unitLimit - usedTimes);
        }

        // Uses already counted in this result for the same configuration are subtracted while the
        // count is non-zero.
        if (discountResult != null && maxTimes != 0) {
            maxTimes -= discountResult.getUseCountByConfiguration(promotionItem);
        }


        // An expected match count is the last cap. Worked example: a base of 5 with total limit 3
        // and 1 used gives 2. A period limit of 4 with 3 used gives 1, no prior uses in the result
        // keep 1, and an expected count of 2 leaves 1. The value can end at zero or below, which
        // tryApply treats as not applicable.
        if (expectedRuleItem != null && expectedRuleItem.getMatchCount() != null) {
            int limitCount = expectedRuleItem.getMatchCount() != null ? expectedRuleItem.getMatchCount() : 0;
            maxTimes = Math.min(maxTimes, limitCount);
        }


        return maxTimes;
    }

    /**
     * 按查询条件获取规则
     *
     * @param query = 查询条件
     * @return 规则列表
     */
    public abstract <T extends OrderSnapshot> List<T> queryPromotions(PromotionQuery query);

    public void sortItems(DiscountContext discountContext, DiscountEngine discountEngine, List<OrderSnapshot> items) {
        // Sorts the given list in place; the comparator also receives the list itself.
        Collections.sort(items, new DiscountPriorityComparator(discountContext, items));
    }

    /**
     * 接收候选项
     *
     * @param request = 规则请求
     */
    public abstract boolean acceptCandidate(RuleRequest request);

    /**
     * The type returned here decides which credentials buildQuery includes and which expected
     * entries filterByExpectedRule finds.
     */
    @Override
    public abstract DiscountModelType getModelType();

    /**
     * 是否可以
     *
     * @param discountContext = 优惠上下文
     * @param discountResult = 折扣结果
     * @param promotionItem = 待处理项
     * @param expectedRuleItem = 期望规则
     * @return 表示结果的布尔值
     */
    public boolean canApply(DiscountContext discountContext, DiscountResult discountResult, OrderSnapshot promotionItem, ExpectedMatchingRuleItem expectedRuleItem) {
        // The default hook accepts every item; subclasses override it to refuse an item before
        // tryApply does any count or basket work.
        return true;
    }

    /**
     * 收集项
     *
     * @param discountContext = 优惠上下文
     * @param discountEngine = 优惠引擎
     * @param promotionItem = 待处理项
     * @param basketItemList = 篮子项
     * @param expectedRuleItem = 期望规则
     *
     * @return 参与计算的篮子项
     */
    public abstract List<BasketItem> collectBasketItems(DiscountContext discountContext, DiscountEngine discountEngine, OrderSnapshot promotionItem, List<BasketItem> basketItemList, ExpectedMatchingRuleItem expectedRuleItem);

    /**
     * 应用限制
     *
     * @param discountContext = 优惠上下文
     * @param discountEngine = 优惠引擎
     * @param items = 待处理项
     */
    public abstract void applyLimits(DiscountContext discountContext, DiscountEngine discountEngine, List<OrderSnapshot> items);

    /**
     * 创建组合组
     *
     * @param discountContext = 优惠上下文
     * @param promotionItem = 待处理项
     * @param cloneSnapshot = 为真时组合组的模型使用待处理项的克隆
     * @return 处理后的结果
     */
    public abstract DiscountCompositeGroup createCompositeGroup(DiscountContext discountContext, OrderSnapshot promotionItem, boolean cloneSnapshot);

    /**
     * 获取最大申请数量
     *
     * @param discountContext = 优惠上下文
     * @param discountResult = 折扣结果
     * @param promotionItem = 待处理项
     * @param expectedRuleItem = 期望规则
     *
     * @return 整数结果
     */
    public abstract int getMaxApplyCount(DiscountContext discountContext, DiscountResult discountResult, OrderSnapshot promotionItem, ExpectedMatchingRuleItem expectedRuleItem);
}
