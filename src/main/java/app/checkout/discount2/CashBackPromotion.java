/*
 * Applies a cash-back promotion to a checkout basket. loadPromotions adds to the inherited
 * promotion list one synthesized CartItem2 for each enabled cash-coupon sale record the customer
 * holds, and applyLimits drops any promotion for which collectBasketItems finds no eligible item.
 * getMaxApplyCount bounds the uses by coupon counts and privilege-card limits. acceptCandidate
 * checks the minimum spend and derives a usable quantity and use count; when applying is enabled,
 * distributeDiscount splits backAmount × quantity across split copies of the basket items as
 * PROMOTION_CASH_BACK composites under one group added to the result. Cart items cache their
 * loaded product scope, and applyPrivilegeCard writes card ids into the group's model
 * configuration.
 */
package app.checkout.discount2;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.CashCoupon;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeLimit;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountCredential;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;

import app.discount2.DiscountItemFilter;
import app.discount2.PromotionFilter;
import app.flow.DiscountEngine;
import app.query.PromotionQuery;
import app.checkout.model.CartItem2;
import app.checkout.model.DiscountRule2;
import app.checkout.model.OrderSnapshot;
import app.checkout.model.PointsBalance;
import app.checkout.model.ProductScope;
import app.checkout.model.SaleRecord;
import rule.RuleRequest;
import service.PromotionService;
import app.util2.BasketDiscountHelper;
import app.util2.DecimalUtils;
import discount.DiscountResult;
import discount.PromotionRuleRegistry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so all state lives in the request, context, result and cart items passed to
 * each call.
 */
public class CashBackPromotion extends PromotionFilter {

    /**
     * Builds one money-type composite for a basket item, priced against its Enjoy_Promotion totals
     * under the group's model, and attaches it to the item rather than to the result.
     */
    private void addCashBackComposite(DiscountResult result, DiscountCompositeGroup parent, BasketItem basketItem, BigDecimal cashBackMoney, CustomerPrivilegeCardItem privilegeCardItem) {
        DiscountMode discountMode = DiscountMode.Enjoy_Promotion;
        BigDecimal totalPrice = basketItem.getTotalPrice(parent.getDiscountModel(), discountMode,
                null);
        BigDecimal totalMoney = basketItem.getTotalMoney(parent.getDiscountModel(), discountMode, null);

        DiscountComposite composite = new DiscountComposite(parent, basketItem);
        composite.setDiscountMode(discountMode);
        composite.setCalculateType(CalculateType.Money);
        composite.setDiscountType(DiscountType.PROMOTION_CASH_BACK);
        composite.setQuantity(basketItem.getQuantity());
        composite.setDiscountMoney(cashBackMoney);
        // Subtracts the per-unit price left after cash back from totalPrice: with totalPrice 30,
        // cash back 6 and quantity 2, (30 − 6) / 2 = 12, so discountPrice is 30 − 12 = 18. A zero
        // quantity makes BigDecimal.divide throw ArithmeticException.
        composite.setDiscountPrice(totalPrice.subtract(DecimalUtils.scale6(totalPrice.subtract(cashBackMoney).divide(
                basketItem.getQuantity(), DecimalUtils.divideScale, RoundingMode.HALF_UP))));
        // Percentage still paid after cash back: 10 back on totalMoney 40 gives 100 − 0.25 × 100 =
        // 75. totalMoney must be non-zero; distributeDiscount skips zero-money items before
        // calling this.
        composite.setDiscount(DecimalUtils.scale8(
                DecimalUtils.hundred.subtract(cashBackMoney.divide(totalMoney, DecimalUtils.divideScale,
                        RoundingMode.HALF_UP).multiply(DecimalUtils.hundred))));
        // Keeps the pre-cash-back money and price, so the composite records the amounts the
        // discount was computed from.
        composite.setCredentialMoney(totalMoney);
        composite.setCredentialPrice(totalPrice);

        // Card ids are set only when applyPrivilegeCard found a card item for the rule; otherwise
        // the composite carries none.
        if (privilegeCardItem != null) {
            composite.setCustomerPrivilegeCardUid(privilegeCardItem.getCardUid());
            composite.setCustomerPrivilegeCardItemId(privilegeCardItem.getId());
        }

        basketItem.addDiscountComposite(composite);
    }

    /**
     * Returns the customer's privilege card item for this rule's id, or null when the rule is not
     * a privilege card rule, the credential has no cards, or no item matches. When an item is
     * found, it writes the item's card uid through setEarnedPoints, and the card's rule uid
     * through setUsedPoints if the card itself is found, into the PointsBalance of the group's
     * model configuration, so the group must exist first.
     */
    private CustomerPrivilegeCardItem applyPrivilegeCard(DiscountContext context, CartItem2 cartItem, DiscountCompositeGroup parent) {
        // 1.判断是否是特权券规则
        if (!cartItem.getRule().isPrivilegeCardRule()) {
            return null;
        }
        DiscountCredential credential = context.getDiscountCredential();
        if (credential.getCustomerPrivilegeCards().size() <= 0) {
            return null;
        }
        CustomerPrivilegeCardItem privilegeCardItem = credential.getCustomerPrivilegeCardItem(
                cartItem.getRule().getRuleId());
        if (privilegeCardItem != null) {
            PointsBalance pointsBalance = parent.getDiscountModel().getPromotionRuleConfiguration().getPrivilegeCard();
            CustomerPrivilegeCard privilegeCard = context.getDiscountCredential().getCustomerPrivilegeCard(
                    privilegeCardItem.getCardUid());
            // A missing card leaves the used value untouched, while the earned value is still set
            // from the item.
            if (privilegeCard != null) {
                pointsBalance.setUsedPoints(privilegeCard.getCardRuleUid());
            }
            pointsBalance.setEarnedPoints(privilegeCardItem.getCardUid());
        }

        return privilegeCardItem;
    }

    /**
     * Total cash back is backAmount x applyQuantity, capped at the items' money. Items are walked
     * from the last. Each takes a rounded proportional share; the item that brings the remaining
     * money to zero takes what is left. Example: 10 over three items of 30 each: two rounded
     * shares of 10 x 30 / 90, and the last gets 10 minus both, so the shares always add to 10.
     */
    private void distributeDiscount(RuleRequest request, int applyCount, int applyQuantity) {
        DiscountContext context = request.getContext();
        DiscountResult result = request.getResult();
        CartItem2 cartItem = (CartItem2) request.getCartItem();
        ExpectedMatchingRuleItem expectedRuleItem = request.getExpectedRuleItem();

        // Works on split copies sized to each item's usable quantity; the composites below go to
        // these copies.
        List<BasketItem> mutableItems = copyUsableItems(request, request.getBasketItems());

        // 返现规则
        DiscountCompositeGroup parent = createCompositeGroup(context, cartItem, true);

        // The group's use count grows by applyCount, the use count from acceptCandidate, while
        // applyQuantity below drives the money.
        parent.addUseCount(applyCount);
        if (expectedRuleItem != null) {
            // An expected rule item is recorded only when the caller passed one, paired with the
            // same applyCount.
            parent.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedRuleItem, applyCount));
        }

        // Resolved once before the loop, so every composite in this group carries the same card
        // ids.
        CustomerPrivilegeCardItem privilegeCardItem = applyPrivilegeCard(context, cartItem, parent);

        // Denominator for the proportional split, summed over the copies with the same model and
        // mode used per item below.
        BigDecimal itemsTotalMoney = BasketDiscountHelper.sumTotalMoney(parent.getDiscountModel(),
                DiscountMode.Enjoy_Promotion, null, mutableItems);

        BigDecimal allCashBackMoney = cartItem.getBackAmount().multiply(new BigDecimal(applyQuantity));

        // Example: backAmount 30 and applyQuantity 9 give 270; if the copies total only 250, the
        // cap lowers it to 250, so the cash back never exceeds the items' money.
        if (itemsTotalMoney.compareTo(allCashBackMoney) < 0) {
            allCashBackMoney = itemsTotalMoney;
        }
        // residualMoney counts down by each non-zero item's money to find the last item to share;
        // residualCashBackMoney counts down by each rounded share.
        BigDecimal residualMoney = itemsTotalMoney;
        BigDecimal residualCashBackMoney = allCashBackMoney;

        BigDecimal totalMoney;
        int size = mutableItems.size();
        // Walking backwards, residualMoney reaches zero on the lowest-index item with non-zero
        // money, provided the per-item money adds up to the sum computed above.
        for (int i = size - 1; i >= 0; i -= 1) {
            BasketItem basketItem = mutableItems.get(i);
            totalMoney = basketItem.getTotalMoney(parent.getDiscountModel(),
                    DiscountMode.Enjoy_Promotion, null);
            // Zero-money items get no composite and no share, and they leave residualMoney
            // unchanged.
            if (totalMoney.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }

            // 1.最后一项
            residualMoney = residualMoney.subtract(totalMoney);
            BigDecimal cashBackMoney;
            if (residualMoney.compareTo(BigDecimal.ZERO) == 0) {
                cashBackMoney = residualCashBackMoney;
                addCashBackComposite(result, parent, basketItem, cashBackMoney, privilegeCardItem);
            } else {
                // 2.非最后一项
                // 折扣金额 = 商品可用金额 * 返现总金额 / 商品可用总金额；
                cashBackMoney = DecimalUtils.roundMoney(allCashBackMoney.multiply(totalMoney).divide(
                        itemsTotalMoney, DecimalUtils.divideScale, RoundingMode.HALF_UP));
                // 剩余返现金额 = 剩余返现金额 - 已返现金额（注意时序）
                addCashBackComposite(result, parent, basketItem, cashBackMoney, privilegeCardItem);
                // Deducted only after the composite is added, so each rounded share is removed
                // before the next item is handled.
                residualCashBackMoney = residualCashBackMoney.subtract(cashBackMoney);
            }
            // Each item that received a composite is passed to addMatchedItem again, on top of the
            // registration copyUsableItems already made for all copies.
            request.addMatchedItem(basketItem);
        }

        // Added once, after every composite referencing this group has been attached to its item.
        result.addDiscountGroup(parent);
    }

    /**
     * Loads the product selection rule on first use with queryLot and caches it on the cart item;
     * later calls reuse it, and a null result is queried again on the next call.
     */
    private ProductScope getOrLoadSettings(DiscountContext context, CartItem2 cartItem) {
        if (cartItem.getPromotionProductSelectionRule() == null) {
            Long selectionRuleUid = cartItem.getPromotionProductSelectionRuleUid();
            cartItem.setPromotionProductSelectionRule(PromotionService.getInstance().queryLot(selectionRuleUid, context.getUserId()));
        }
        return cartItem.getPromotionProductSelectionRule();
    }

    /**
     * Turns the customer's cash coupons into cash-back promotions: one CartItem2 per enabled sale
     * record whose uid matches a held coupon's cash-coupon rule uid. Returns an empty list when
     * the credential does not apply cash coupons.
     */
    private List<CartItem2> createCashCouponPromotions(DiscountContext context) {
        List<CartItem2> promotions = new ArrayList<>();
        if (!context.getDiscountCredential().isApplyCashCoupon()) {
            return promotions;
        }
        // 1.查询返现券记录
        List<SaleRecord> saleRecords = PromotionService.getInstance().queryCashCouponRecords(
                context.getUserId(), context.getDiscountDay(), null);
        for (SaleRecord record : saleRecords) {
            // Records with enable 0 are skipped; any other value counts as enabled.
            if (record.getEnable() == 0) {
                continue;
            }
            boolean hasCashCoupon = false;
            // A record becomes a promotion only if at least one held cash coupon points at it;
            // several coupons for the same record still yield a single item, because the loop
            // breaks on the first match.
            for (CashCoupon cashCoupon : context.getDiscountCredential().getCashCoupons()) {
                if (record.getUid() == cashCoupon.getCashCouponRuleUid()) {
                    hasCashCoupon = true;
                    break;
                }
            }
            if (!hasCashCoupon) {
                continue;
            }
            CartItem2 item = new CartItem2();
            DiscountRule2 rule = item.getRule();
            // Start is the earlier of avaliableBeginTime and startDatetime; startDatetime is used
            // when avaliableBeginTime is null. startDatetime must be non-null.
            rule.setStartDatetime(record.getAvaliableBeginTime());
            if (rule.getStartDatetime() == null || record.getStartDatetime().compareTo(rule.getStartDatetime()) < 0) {
                rule.setStartDatetime(record.getStartDatetime());
            }
            // End is the later of avaliableEndTime and endDatetime, with the same null fallback.
            // endDatetime must be non-null.
            rule.setEndDatetime(record.getAvaliableEndTime());
            if (rule.getEndDatetime() == null || record.getEndDatetime().compareTo(rule.getEndDatetime()) > 0) {
                rule.setEndDatetime(record.getEndDatetime());
            }
            rule.setUseType(1);
            // stackableQuantity later sets baseQuantity in acceptCandidate for per-order rules and
            // the default maxApplyCount in getMaxApplyCount for per-item rules.
            item.setStackableQuantity(record.getStackableQuantity());
            // getOrLoadSettings queries this uid to load the product scope that collectBasketItems
            // filters against.
            item.setPromotionProductSelectionRuleUid(record.getPromotionProductSelectionRuleUid());
            // getMaxApplyCount counts the held cash coupons by this uid.
            item.getSaleRecord().setUid(record.getUid());
            // Makes createCompositeGroup add CUSTOMER_DISCOUNT to the group's combined models.
            item.getRule().setEnjoyCustomerDiscount(true);
            // Zero requireAmount means no minimum spend: acceptCandidate skips the threshold cap.
            // backAmount is the record's amount per use.
            item.setRequireAmount(BigDecimal.ZERO);
            item.setBackAmount(record.getCashAmount());
            promotions.add(item);
        }
        return promotions;
    }

    /**
     * 按可用数量拆分出商品副本，并登记为已匹配商品
     */
    private List<BasketItem> copyUsableItems(RuleRequest request, List<BasketItem> basketItems) {
        List<BasketItem> copyItems = new ArrayList<>();
        // Iterates a snapshot of the list, so changes splitBasketItem may make to the source list
        // do not disturb the loop.
        for (BasketItem basketItem : new ArrayList<>(basketItems)) {
            BasketItem clone = BasketDiscountHelper.splitBasketItem(request.getResult(), basketItem,
                    basketItem.getUsableQuantity(),
                    false);
            copyItems.add(clone);

            // Every copy is registered as matched, even one that later receives no cash back
            // because its money is zero.
            request.addMatchedItem(clone);
        }

        return copyItems;
    }

    /**
     * Appends the synthesized cash-coupon items after the promotions loaded by the parent, so the
     * parent's entries keep their positions.
     */
    @Override
    public List<OrderSnapshot> loadPromotions(DiscountContext context, DiscountEngine engine) {
        List<OrderSnapshot> promotions = super.loadPromotions(context, engine);

        List<CartItem2> items = createCashCouponPromotions(context);
        for (CartItem2 discountItem : items) {
            promotions.add(discountItem);
        }
        return promotions;
    }

    /**
     * requireAmount is the spend per use and backAmount the cash back per use. Example: spend 250,
     * require 100, back 30, base 1, use count 5. The spend cap is 2 (2.5 truncated) and the back cap is 9
     * (8.33 rounded up). Usable quantity is 2 and the use count 2. With base 3, usable quantity
     * stays 2 and the use count is ceil(2/3) = 1.
     */
    @Override
    public boolean acceptCandidate(RuleRequest request) {
        CartItem2 item = (CartItem2) request.getCartItem();
        List<BasketItem> basketItems = request.getBasketItems();
        int basketUseCount = request.getUseCount();
        DiscountContext context = request.getContext();
        DiscountResult result = request.getResult();

        // A fresh model over the uncloned cart item, used only to total the usable Enjoy_Promotion
        // money of the candidate items.
        DiscountModel discountModel = new DiscountModel(getModelType(), item);
        BigDecimal consumeMoney = BasketDiscountHelper.sumTotalUsableMoney(discountModel,
                DiscountMode.Enjoy_Promotion, null, basketItems);
        // 1.判断消费金额是否足够
        if (consumeMoney.compareTo(BigDecimal.ZERO) <= 0 ||
                item.getRequireAmount().compareTo(consumeMoney) > 0) {
            // Rejected when there is no usable money or it is below requireAmount; the
            // MoneyRequire reason goes to the plan through addPromotionIfAllowed. Synthesized
            // cash-coupon items have requireAmount 0, so only zero money rejects them here.
            PromotionReason promotionReason = new PromotionReason(item, PromotionReasonType.MoneyRequire);
            result.getDiscountPlan().addPromotionIfAllowed(result, promotionReason);
            return false;
        }

        // 一个baseQuantity的最大使用数
        int baseQuantity = 1;
        // Only per-order rules with a positive stackableQuantity group uses into batches;
        // otherwise each use counts as one unit.
        if (item.getRule().isPerOrder() && item.getStackableQuantity() != null && item.getStackableQuantity() > 0) {
            baseQuantity = item.getStackableQuantity();
        }
        // 购物车实际可用个数
        int usableQuantity = baseQuantity * basketUseCount;

        // 最大允许使用个数
        if (item.getRequireAmount().compareTo(BigDecimal.ZERO) > 0) {
            // intValue truncates the quotient, so only whole multiples of requireAmount count.
            usableQuantity = Math.min(usableQuantity,
                    consumeMoney.divide(item.getRequireAmount(),
                            DecimalUtils.divideScale, RoundingMode.HALF_UP).intValue());
            // basketUseCount becomes ceil(usableQuantity / baseQuantity), so a partial batch still
            // counts as a use.
            basketUseCount = usableQuantity / baseQuantity;
            if (usableQuantity % baseQuantity != 0) {
                basketUseCount++;
            }
        }
        // 最大允许使用个数
        if (item.getBackAmount().compareTo(BigDecimal.ZERO) > 0) {
            // A non-zero remainder lets one more use cover the leftover money: spend 100 with back
            // 30 allows 3 + 1 = 4, while spend 90 allows exactly 3.
            BigDecimal usableMoney = consumeMoney.divideAndRemainder(item.getBackAmount())[1];
            if (usableMoney.compareTo(BigDecimal.ZERO) > 0) {
                usableQuantity = Math.min(usableQuantity,
                        consumeMoney.divide(item.getBackAmount(),
                                DecimalUtils.divideScale, RoundingMode.HALF_UP).intValue() + 1);
            } else {
                usableQuantity = Math.min(usableQuantity,
                        consumeMoney.divide(item.getBackAmount(),
                                DecimalUtils.divideScale, RoundingMode.HALF_UP).intValue());
            }
            // Recomputed from the possibly lower quantity, with the same rounding up.
            basketUseCount = usableQuantity / baseQuantity;
            if (usableQuantity % baseQuantity != 0) {
                basketUseCount++;
            }
        }

        // 2.判断最大使用次数
        if (usableQuantity <= 0) {
            // Reached only when baseQuantity × the request's use count is not positive, since a
            // passing spend check leaves both caps at 1 or more; this path records no reason.
            return false;
        }

        // Without apply enabled this is a pure feasibility check: nothing is distributed, and true
        // only says the promotion could apply.
        if (request.isApplyEnabled()) {
            // basketUseCount becomes the group's use count, and usableQuantity multiplies
            // backAmount.
            distributeDiscount(request, basketUseCount, usableQuantity);
        }

        return true;
    }

    @Override
    public List<BasketItem> collectBasketItems(DiscountContext context, DiscountEngine engine, OrderSnapshot discountItem,
                                               List<BasketItem> basketItems, ExpectedMatchingRuleItem expectedRuleItem) {
        // 通过匹配条件过滤名单
        CartItem2 item = (CartItem2) discountItem;
        // A shallow group, with no clone, built only to hand the engine's strategy this
        // promotion's model and combined models for selection.
        DiscountCompositeGroup dummy = createCompositeGroup(context, item, false);
        List<BasketItem> collectedItems = engine.getStrategy().selectItems(basketItems, dummy);

        int size = collectedItems.size();
        // Walks backwards, so a removal never shifts an index still to be visited.
        for (int i = size - 1; i >= 0; i -= 1) {
            BasketItem removalItem = collectedItems.get(i);
            if (removalItem.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                // 已享受 CUSTOMER_PASS_PRODUCT_DISCOUNT 的商品不参与返现
                collectedItems.remove(removalItem);
            }
        }
        // Returning early skips loading the product scope, which can call PromotionService.
        if (collectedItems.size() <= 0) {
            return collectedItems;
        }

        // Final filtering against the product scope, which getOrLoadSettings loads and caches on
        // the item.
        return DiscountItemFilter.filterItems(collectedItems, getOrLoadSettings(context,
                item), item);
    }

    @Override
    public void applyLimits(DiscountContext context, DiscountEngine engine, List<OrderSnapshot> promotions) {
        // 如果没有商品参加本次促销活动，则本次促销不生效
        for (int j = promotions.size() - 1; j >= 0; j -= 1) {
            // Walks backwards, so remove(j) by index does not skip the next promotion; each
            // promotion is checked against the whole basket with no expected rule item.
            CartItem2 item = (CartItem2) promotions.get(j);
            List<BasketItem> collectedItems = collectBasketItems(context, engine, item, context.getBasket().getBasketItems(),
                    null);

            if (collectedItems.size() == 0) {
                // A dropped promotion leaves a BasketItem reason on the engine.
                engine.addPromotionReason(new PromotionReason(item, PromotionReasonType.BasketItem));
                promotions.remove(j);
            }
        }
    }

    /**
     * Upper bound on uses for one promotion: 1 by default, or stackableQuantity for per-item
     * rules. Coupon-limited items are capped by the coupons held, and privilege-card rules by the
     * best remaining card item; 0 means the promotion cannot be used.
     */
    @Override
    public int getMaxApplyCount(DiscountContext context, DiscountResult result, OrderSnapshot discountItem, ExpectedMatchingRuleItem expectedRuleItem) {
        CartItem2 item = (CartItem2) discountItem;
        int maxApplyCount = 1;
        if (item.isCouponLimited()) {
            // 1.1 默认的使用次数
            if (item.getRule().isPerItem() && item.getStackableQuantity() != null && item.getStackableQuantity() > 0) {
                // 以库存数为单位
                maxApplyCount = item.getStackableQuantity();
            }
            // 最大使用次数：折扣券数量与返现券数量之和
            int applyQuantity = 0;
            if (item.hasCoupon()) {
                applyQuantity += context.getDiscountCredential().getCouponSize(item.getCoupon().getCouponRuleUid());
            }
            if (item.hasCashCoupon()) {
                applyQuantity += context.getDiscountCredential().getCashCouponSize(item.getSaleRecord().getUid());
            }
            // Example: a per-item stackableQuantity of 3 with 2 matching coupons and no cash
            // coupons gives min(3, 2) = 2; holding none gives 0.
            maxApplyCount = Math.min(maxApplyCount, applyQuantity);
        }

        if (item.getRule().isPrivilegeCardRule()) {
            // 2.判断特权是否可用
            long ruleId = item.getRule().getRuleId();
            int ruleMaxUseTimes = 0;
            for (CustomerPrivilegeCard card : context.getDiscountCredential().getCustomerPrivilegeCards()) {
                // Collects this card's limit records by card uid; they decide whether the card is
                // usable at all and cap its total uses.
                List<CustomerPrivilegeLimit> limits = new ArrayList<>();
                for (CustomerPrivilegeLimit limit : context.getCustomerPrivilegeLimits()) {
                    if (limit.getCardUid() == card.getUid()) {
                        limits.add(limit);
                    }
                }
                // 1.判断是否超过总可到使用次数
                if (!card.isEnableTicket(limits)) {
                    continue;
                }

                for (CustomerPrivilegeCardItem cardItem : card.getItems()) {
                    // 2.判断是否为同一规则
                    if (cardItem.getTargetRuleUid() != ruleId) {
                        continue;
                    }
                    // 在多个特权码中取最大可用次数
                    CustomerPrivilegeLimit itemLimit = null;
                    // The first limit record with this item's id, or null when the item has none,
                    // feeds its remaining times.
                    for (CustomerPrivilegeLimit limit : context.getCustomerPrivilegeLimits()) {
                        if (limit.getCardItemId() == cardItem.getId()) {
                            itemLimit = limit;
                            break;
                        }
                    }
                    int cardItemRemainingTimes = cardItem.getEnableTimes(itemLimit);

                    // With card-level limits, the item's remaining times are also capped by what
                    // the card allows after the uses this result already holds for it.
                    if (!limits.isEmpty()) {
                        int totalUseTimes = 0;
                        // Sums use times over this card's records already in the result.
                        for (CustomerPrivilegeCard record : result.getCustomerPrivilegeCards()) {
                            if (record.getUid() == card.getUid()) {
                                totalUseTimes += record.getUseTimes();
                            }
                        }
                        cardItemRemainingTimes = Math.min(cardItemRemainingTimes, card.getEnableTimes(limits, totalUseTimes));
                    }

                    // Takes the best single item across all cards, not a sum: items with 2 and 5
                    // remaining give 5. If none is positive, the rule's bound stays 0.
                    if (cardItemRemainingTimes > 0) {
                        ruleMaxUseTimes = Math.max(ruleMaxUseTimes, cardItemRemainingTimes);
                    }
                }
            }

            // A privilege-card rule therefore never exceeds the best card item's remaining times,
            // even when the coupon limits allowed more.
            maxApplyCount = Math.min(maxApplyCount, ruleMaxUseTimes);
        }
        return maxApplyCount;
    }

    /**
     * Builds the group for this promotion. When deepCopy is true the model wraps a clone of the
     * item, which distributeDiscount requests; collectBasketItems passes false. Per-user
     * DiscountSwitch checks then choose which other model types are added as combined models.
     */
    @Override
    public DiscountCompositeGroup createCompositeGroup(DiscountContext context, OrderSnapshot item, boolean deepCopy) {
        DiscountModel discountModel = deepCopy ? new DiscountModel(getModelType(), item.clone()) :
                new DiscountModel(getModelType(), item);

        DiscountCompositeGroup parent = new DiscountCompositeGroup(discountModel);

        // The six types under the cash-back switch, PROMOTION_CASH_BACK and THIRD_DISCOUNT are
        // considered only when openSuperPromotion is off for the user.
        if (!(DiscountSwitch.openSuperPromotion(context.getUserId()))) {
            if (DiscountSwitch.cashBackSuperPromotion(context.getUserId())) {
                parent.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_GIFT));
                parent.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_COMBO));
                parent.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE));
                parent.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_PRODUCT_DISCOUNT));

                parent.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_GRADIENT_DISCOUNT));
                parent.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_PRODUCT_REDEMPTION));
            }

            if (DiscountSwitch.diffCashBackSuper(context.getUserId())) {
                parent.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_CASH_BACK));
            }
            if (DiscountSwitch.thirdDiscountSuperPromotion(context.getUserId())) {
                parent.addCombinedDiscountModel(new DiscountModel(DiscountModelType.THIRD_DISCOUNT));
            }
        }

        // Manual gift and manual discount are added independently of openSuperPromotion.
        if (DiscountSwitch.manualSuperCashBackDiscount(context.getUserId())) {
            parent.addCombinedDiscountModel(new DiscountModel(DiscountModelType.MANUAL_GIFT));
            parent.addCombinedDiscountModel(new DiscountModel(DiscountModelType.MANUAL_DISCOUNT));
        }

        // Always true for synthesized cash-coupon items, which set enjoyCustomerDiscount.
        if (item.getRule().isEnjoyCustomerDiscount()) {
            parent.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
        }

        return parent;
    }

    /**
     * Loads the stored cash-back promotions; the raw cast lets the caller choose the element type
     * without a check.
     */
    @Override
    public <T extends OrderSnapshot> List<T> queryPromotions(PromotionQuery query) {
        return (List<T>) (List) PromotionService.getInstance().getPromotionCashBacks(query);
    }

    /**
     * Adds this instance to the PromotionRuleRegistry singleton.
     */
    public void register() {
        PromotionRuleRegistry.getInstance().addRule(this);
    }

    /**
     * Model type of the DiscountModels that acceptCandidate and createCompositeGroup build for the
     * promotion itself.
     */
    @Override
    public DiscountModelType getModelType() {
        return DiscountModelType.PROMOTION_CASH_BACK;
    }
}
