/*
 * Turns a computed checkout discount result into a flat list of DiscountAnalysis records for
 * reporting, with one or more records per applied discount. The public getter builds the list
 * once, on its first call. It walks each discount configuration in the result and dispatches on
 * its model type to a private add method, which fills in the name, activity type, rule ids, use
 * count and amount. It then appends a surcharge record and a rounding record when those amounts
 * are non-zero. Every add method appends to the shared analyses field, so none of them can run
 * before the getter has created that list.
 */
package discount;

import cn.garravan.valririo.checkout.vo.ActivityType;
import cn.garravan.valririo.checkout.vo.DiscountAnalysis;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.checkout.model.DiscountRule2;
import app.util2.DecimalUtils;

public class DiscountAnalyzer {
    /**
     * Built lazily by getAnalyses and null until its first call; every add method calls add on it,
     * so calling one of them earlier would throw a NullPointerException.
     */
    private List<DiscountAnalysis> analyses;
    private DiscountContext context;
    /**
     * Source of every record: the discount configurations, surcharge, rounding amount and
     * payable-after-offset amount are all read from here.
     */
    private DiscountResult discountResult;

    /**
     * Only stores the references; the result is not read until getAnalyses runs, so its contents
     * at that moment decide the records.
     */
    public DiscountAnalyzer(DiscountContext context, DiscountResult discountResult) {
        this.context = context;
        this.discountResult = discountResult;
    }

    /**
     * Final step for a promotion whose composites carry no privilege card. A gradient discount
     * counts as a single use whatever the configuration's used count says, while every other
     * promotion type takes the used count directly; the amount is always the configuration's used
     * discount money.
     */
    private void addSimpleAnalysis(DiscountConfiguration child, ActivityType promotionType, DiscountAnalysis discountAnalysis) {
        if (promotionType == ActivityType.PROMOTION_GRADIENT_DISCOUNT) {
            discountAnalysis.setUsedTimes(1);
        } else {
            discountAnalysis.setUsedTimes(child.getUsedCount());
        }
        discountAnalysis.setDiscountAmount(child.getUsedDiscountMoney(null));
        analyses.add(discountAnalysis);
    }


    /**
     * Batch price discounts have no rule to point at, so the rule uid is fixed at 0; the use count
     * and amount come from the configuration.
     */
    private void addBatchPriceDiscount(DiscountConfiguration child) {
        DiscountAnalysis discountAnalysis = new DiscountAnalysis();
        discountAnalysis.setActivityName("批次价格折扣");
        discountAnalysis.setActivityType(ActivityType.BATCH_PRICE_DISCOUNT);
        discountAnalysis.setRuleUid(0L);
        discountAnalysis.setUsedTimes(child.getUsedCount());
        discountAnalysis.setDiscountAmount(child.getUsedDiscountMoney(null));
        analyses.add(discountAnalysis);
    }

    /**
     * Used for card-linked promotions other than product discounts, so the configuration's totals
     * go into one record instead of being split per card. addPromotion calls this only when the
     * map is non-empty, so next() always has a key to return; because the map is a HashMap, that
     * key follows hash order, not the order in which the cards were met.
     */
    private void addPrivilegeCardAnalysis(DiscountConfiguration child, DiscountAnalysis analysis,
                                          Map<Long, List<DiscountComposite>> privilegeCardMap) {
        analysis.setUsedTimes(child.getUsedCount());
        analysis.setDiscountAmount(child.getUsedDiscountMoney(null));
        // Only the first privilege card is recorded
        analysis.setCustomerPrivilegeCardItemId(privilegeCardMap.keySet().iterator().next());
        analyses.add(analysis);
    }

    /**
     * Member discounts count as one use regardless of the configuration's used count, and no rule
     * uid is set.
     */
    private void addCustomerDiscount(DiscountConfiguration child) {
        DiscountAnalysis discountAnalysis = new DiscountAnalysis();
        discountAnalysis.setActivityName("会员折扣");
        discountAnalysis.setActivityType(ActivityType.CUSTOMER_DISCOUNT);
        discountAnalysis.setUsedTimes(1);
        discountAnalysis.setDiscountAmount(child.getUsedDiscountMoney(null));
        analyses.add(discountAnalysis);
    }


    /**
     * Reached both from a CUSTOMER_PASS_PRODUCT_DISCOUNT configuration and from a combo promotion
     * linked to a pass product. In both cases the rule uid is the pass product's uid, so a null
     * pass product would throw here.
     */
    private void addCustomerPassProductDiscount(DiscountConfiguration child) {
        DiscountAnalysis discountAnalysis = new DiscountAnalysis();
        discountAnalysis.setActivityName("次卡折扣");
        discountAnalysis.setActivityType(ActivityType.CUSTOMER_PASS_PRODUCT_DISCOUNT);
        discountAnalysis.setRuleUid(child.getConfiguration().getCustomerPassProduct().getUid());
        discountAnalysis.setUsedTimes(child.getUsedCount());
        discountAnalysis.setDiscountAmount(child.getUsedDiscountMoney(null));
        analyses.add(discountAnalysis);
    }

    /**
     * Points redeemed for money get no rule uid, and the use count is the configuration's rather
     * than a fixed 1.
     */
    private void addPointExchangeMoneyDiscount(DiscountConfiguration child) {
        DiscountAnalysis discountAnalysis = new DiscountAnalysis();
        discountAnalysis.setActivityName("积分抵现");
        discountAnalysis.setActivityType(ActivityType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT);
        discountAnalysis.setUsedTimes(child.getUsedCount());
        discountAnalysis.setDiscountAmount(child.getUsedDiscountMoney(null));
        analyses.add(discountAnalysis);
    }

    /**
     * Shares its name and activity type with the product-and-money variant, so the two records
     * differ only in that the variant sets a rule uid.
     */
    private void addPointExchangeProductDiscount(DiscountConfiguration child) {
        DiscountAnalysis discountAnalysis;
        discountAnalysis = new DiscountAnalysis();
        discountAnalysis.setActivityName("积分兑换");
        discountAnalysis.setActivityType(ActivityType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT);
        discountAnalysis.setUsedTimes(child.getUsedCount());
        discountAnalysis.setDiscountAmount(child.getUsedDiscountMoney(null));

        analyses.add(discountAnalysis);
    }

    /**
     * Uses the same name and activity type as the plain product exchange; the rule uid is taken
     * from the point exchange rule's record id.
     */
    private void addPointExchangeProductAndMoneyDiscount(DiscountConfiguration child) {
        DiscountAnalysis discountAnalysis;
        discountAnalysis = new DiscountAnalysis();
        discountAnalysis.setActivityName("积分兑换");
        discountAnalysis.setActivityType(ActivityType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT);
        discountAnalysis.setRuleUid(child.getConfiguration().getPointExchangeRule().getRecordId());
        discountAnalysis.setUsedTimes(child.getUsedCount());
        discountAnalysis.setDiscountAmount(child.getUsedDiscountMoney(null));
        analyses.add(discountAnalysis);
    }

    /**
     * Emits records in the order of the result's configurations; model types without a case of
     * their own add no record.
     */
    private void addAllDiscounts() {
        for (final DiscountConfiguration child : discountResult.getDiscountConfigurations()) {
            switch (child.getDiscountModelType()) {
                case CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY:
                    addPointExchangeProductAndMoneyDiscount(child);
                    break;
                case CUSTOMER_POINT_EXCHANGE_PRODUCT:
                    addPointExchangeProductDiscount(child);
                    break;
                case CUSTOMER_POINT_EXCHANGE_MONEY:
                    addPointExchangeMoneyDiscount(child);
                    break;
                case MANUAL_DISCOUNT:
                    addManualDiscount(child);
                    break;
                case MANUAL_GIFT:
                    addManualGift(child);
                    break;
                case ENTIRE_DISCOUNT:
                    addEntireDiscount(child);
                    break;
                case PROMOTION_GIFT:
                    addPromotion(child, ActivityType.PROMOTION_GIFT);
                    break;
                case PROMOTION_COMBO:
                    // When hasCustomerPassProduct() is true, a combo promotion is reported as a pass-product discount
                    // instead of a promotion.
                    if (child.getConfiguration().hasCustomerPassProduct()) {
                        addCustomerPassProductDiscount(child);
                    } else {
                        addPromotion(child, ActivityType.PROMOTION_COMBO);
                    }
                    break;
                case PROMOTION_PRODUCT_HALF_PRICE:
                    addPromotion(child, ActivityType.PROMOTION_PRODUCT_HALF_PRICE);
                    break;
                case PROMOTION_PRODUCT_DISCOUNT:
                    // When hasShoppingCardRule() is true, a product-discount promotion is reported as a
                    // shopping-card discount.
                    if (child.getConfiguration().hasShoppingCardRule()) {
                        addShoppingCardDiscount(child);
                    } else {
                        addPromotion(child, ActivityType.PROMOTION_PRODUCT_DISCOUNT);
                    }
                    break;
                case PROMOTION_GRADIENT_DISCOUNT:
                    addPromotion(child, ActivityType.PROMOTION_GRADIENT_DISCOUNT);
                    break;
                case PROMOTION_PRODUCT_REDEMPTION:
                    addPromotion(child, ActivityType.PROMOTION_PRODUCT_REDEMPTION);
                    break;
                case PROMOTION_CASH_BACK:
                    addPromotion(child, ActivityType.PROMOTION_CASH_BACK);
                    break;
                case CUSTOMER_DISCOUNT:
                    addCustomerDiscount(child);
                    break;
                case CUSTOMER_PASS_PRODUCT_DISCOUNT:
                    addCustomerPassProductDiscount(child);
                    break;
                case BATCH_PRICE_DISCOUNT:
                    addBatchPriceDiscount(child);
                    break;
                case PROMOTION_GROUP:
                    addGroupMealDiscount(child);
                    break;
                case FREE_DISCOUNT:
                    addFreeDiscount(child);
                default:
                    break;
                case THIRD_DISCOUNT:
                    addMeituanCouponDiscount(child);
                    break;
            }
        }
    }

    /**
     * Whole-order discounts count as one use, with the configuration's used discount money as the
     * amount.
     */
    private void addEntireDiscount(DiscountConfiguration child) {
        DiscountAnalysis discountAnalysis;
        discountAnalysis = new DiscountAnalysis();
        discountAnalysis.setActivityName("整单折扣");
        discountAnalysis.setActivityType(ActivityType.ENTIRE_DISCOUNT);
        discountAnalysis.setUsedTimes(1);
        discountAnalysis.setDiscountAmount(child.getUsedDiscountMoney(null));
        analyses.add(discountAnalysis);
    }

    /**
     * Free-of-charge discounts likewise count as one use, whatever the configuration's used count.
     */
    private void addFreeDiscount(DiscountConfiguration child) {
        DiscountAnalysis discountAnalysis;
        discountAnalysis = new DiscountAnalysis();
        discountAnalysis.setActivityName("免单折扣");
        discountAnalysis.setActivityType(ActivityType.FREE_DISCOUNT);
        discountAnalysis.setUsedTimes(1);
        discountAnalysis.setDiscountAmount(child.getUsedDiscountMoney(null));
        analyses.add(discountAnalysis);
    }

    /**
     * Manual item discounts take a fixed use count of 1, like the whole-order, free and member
     * discounts.
     */
    private void addManualDiscount(DiscountConfiguration child) {
        DiscountAnalysis discountAnalysis;
        discountAnalysis = new DiscountAnalysis();
        discountAnalysis.setActivityName("单品折扣");
        discountAnalysis.setActivityType(ActivityType.MANUAL_DISCOUNT);
        discountAnalysis.setUsedTimes(1);
        discountAnalysis.setDiscountAmount(child.getUsedDiscountMoney(null));
        analyses.add(discountAnalysis);
    }

    /**
     * Reported under ITEM_MANUAL_GIFT, which is a different activity type from the MANUAL_GIFT
     * model type that selects this method.
     */
    private void addManualGift(DiscountConfiguration child) {
        DiscountAnalysis discountAnalysis = new DiscountAnalysis();
        discountAnalysis.setActivityName("单品赠送");
        discountAnalysis.setActivityType(ActivityType.ITEM_MANUAL_GIFT);
        discountAnalysis.setUsedTimes(1);
        discountAnalysis.setDiscountAmount(child.getUsedDiscountMoney(null));
        analyses.add(discountAnalysis);
    }

    /**
     * Product-discount promotions linked to privilege cards are split into one record per card,
     * each starting from the prepared base record with its rule name, type and ids. Unlike the
     * single-record path, the totals come from that card's own composites, not from the
     * configuration's used count and money.
     */
    private void addProductDiscountPerCard(DiscountConfiguration child, DiscountAnalysis discountAnalysis,
                                           Map<Long, List<DiscountComposite>> privilegeCardMap) {
        for (final Map.Entry<Long, List<DiscountComposite>> entry : privilegeCardMap.entrySet()) {
            // Each card needs its own record object because each is added to the list separately
            // and accumulates its own totals.
            DiscountAnalysis cardAnalysis = discountAnalysis.clone();
            for (final DiscountComposite comp : entry.getValue()) {
                // Each composite adds its basket quantity, brought to scale 0 by
                // DecimalUtils.setScaleTo and then converted with intValue, to the use count, and
                // adds its discount money to the amount. For example, composites with quantities 2
                // and 3 and discounts 4.00 and 1.50 add 5 uses and 5.50 to that card's record.
                cardAnalysis.addUsedTimes(DecimalUtils.setScaleTo(comp.getBasketItem().getQuantity(), 0).intValue());
                cardAnalysis.addDiscountAmount(comp.getDiscountMoney());
            }
            cardAnalysis.setCustomerPrivilegeCardItemId(entry.getKey());
            analyses.add(cardAnalysis);
        }
    }

    /**
     * Common path for promotion-rule configurations: the base record takes the rule's name, id and
     * user id, and the card grouping then decides how it is completed.
     */
    private void addPromotion(DiscountConfiguration child, ActivityType promotionType) {
        DiscountAnalysis discountAnalysis = new DiscountAnalysis();
        discountAnalysis.setActivityName(child.getConfiguration().getRule().getRuleName());
        discountAnalysis.setActivityType(promotionType);
        discountAnalysis.setRuleUid(child.getConfiguration().getRule().getRuleId());
        // The rule's user id is narrowed with intValue, so a null user id throws here.
        discountAnalysis.setRuleUserId(child.getConfiguration().getRule().getUserId().intValue());
        Map<Long, List<DiscountComposite>> groupByPrivilegeCard = groupByPrivilegeCard(child);
        // Any composite tied to a privilege card switches to a card-based record. For example, a
        // product-discount promotion whose composites use cards 5 and 9 yields two records, while
        // a gift promotion with the same cards yields one record carrying either 5 or 9.
        if (groupByPrivilegeCard.size() > 0) {
            if (promotionType == ActivityType.PROMOTION_PRODUCT_DISCOUNT) {
                addProductDiscountPerCard(child, discountAnalysis, groupByPrivilegeCard);
            } else {
                addPrivilegeCardAnalysis(child, discountAnalysis, groupByPrivilegeCard);
            }
        } else {
            addSimpleAnalysis(child, promotionType, discountAnalysis);
        }
    }

    /**
     * Group meal records are the only configuration records that also store the basket's original
     * amount alongside the discount.
     */
    private void addGroupMealDiscount(DiscountConfiguration child) {
        DiscountAnalysis discountAnalysis;
        discountAnalysis = new DiscountAnalysis();
        discountAnalysis.setActivityName("餐标套餐");
        discountAnalysis.setActivityType(ActivityType.PROMOTION_GROUP);
        discountAnalysis.setUsedTimes(1);
        discountAnalysis.setDiscountAmount(child.getUsedDiscountMoney(null));
        discountAnalysis.setOriginalAmount(child.getBasketOriginalAmount());
        analyses.add(discountAnalysis);
    }

    /**
     * Adds the rounding write-off record after all configuration records and the surcharge.
     */
    private void addRoundDiscount() {
        BigDecimal discountMoney = discountResult.getRoundingAmount();
        // compareTo ignores scale, so an amount of 0.00 counts as zero and adds no record; any
        // non-zero amount of either sign is recorded.
        if (discountMoney.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }
        DiscountAnalysis discountAnalysis = new DiscountAnalysis();
        discountAnalysis.setActivityName("抹零");
        discountAnalysis.setActivityType(ActivityType.ROUND_DISCOUNT);
        discountAnalysis.setUsedTimes(1);
        // For rounding, the original amount recorded is the result's payable-after-offset amount
        // rather than a basket amount.
        discountAnalysis.setOriginalAmount(discountResult.getPayableAfterOffset());
        discountAnalysis.setDiscountAmount(discountMoney);
        analyses.add(discountAnalysis);
    }

    /**
     * Reached only from a product-discount promotion that has a shopping card rule; the rule uid
     * comes from that card rule, not from the promotion rule.
     */
    private void addShoppingCardDiscount(DiscountConfiguration child) {
        DiscountAnalysis analysis = new DiscountAnalysis();
        analysis.setActivityName("购物卡折扣");
        analysis.setActivityType(ActivityType.SHOPPING_CARD_DISCOUNT);
        analysis.setRuleUid(child.getConfiguration().getShoppingCardRule().getUid());
        analysis.setUsedTimes(child.getUsedCount());
        analysis.setDiscountAmount(child.getUsedDiscountMoney(null));
        analyses.add(analysis);
    }

    /**
     * Runs after the configuration records and before the rounding record.
     */
    private void addSurcharge() {
        // A surcharge is recorded as a negative discount
        BigDecimal surcharge = discountResult.getSurcharge(null).negate();
        // The zero check happens after negation. For example, a surcharge of 3.00 is recorded as a
        // discount amount of -3.00, and a surcharge of -2.00 becomes a discount of 2.00.
        if (surcharge.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }
        DiscountAnalysis surchargeAnalysis = new DiscountAnalysis();
        surchargeAnalysis.setActivityName("支付附加费/折扣");
        surchargeAnalysis.setActivityType(ActivityType.SURCHARGE_FEE);
        surchargeAnalysis.setUsedTimes(1);
        surchargeAnalysis.setDiscountAmount(surcharge);
        analyses.add(surchargeAnalysis);
    }

    /**
     * The rule name, uid and user id come from the configuration's rule, as in addPromotion, but
     * privilege cards are not examined and the use count is the configuration's.
     */
    private void addMeituanCouponDiscount(DiscountConfiguration child) {
        DiscountRule2 rule = child.getConfiguration().getRule();

        final DiscountAnalysis analysis = new DiscountAnalysis();
        analysis.setActivityName(rule.getRuleName());
        // THIRD_DISCOUNT configurations are reported under the MEITUAN_COUPON_DISCOUNT activity
        // type, with the rule name and ids taken from getRule().
        analysis.setActivityType(ActivityType.MEITUAN_COUPON_DISCOUNT);
        analysis.setRuleUserId(rule.getUserId().intValue());
        analysis.setRuleUid(rule.getRuleId());
        analysis.setUsedTimes(child.getUsedCount());
        analysis.setDiscountAmount(child.getUsedDiscountMoney(null));
        analyses.add(analysis);
    }

    // Groups composites by privilege card item id, skipping those without a card
    private Map<Long, List<DiscountComposite>> groupByPrivilegeCard(DiscountConfiguration child) {
        // Keys are privilege card item ids, and each list keeps its composites in the order they
        // appear across the groups.
        Map<Long, List<DiscountComposite>> privilegeCardMap = new HashMap<>();
        for (final DiscountCompositeGroup group : child.getDiscountCompositeGroups()) {
            for (final DiscountComposite composite : group.getDiscountComposites()) {
                long privilegeId = composite.getCustomerPrivilegeCardItemId();
                // An id of 0 marks a composite with no card; if every composite has 0, the map
                // comes back empty and addPromotion takes the simple path.
                if (privilegeId == 0) {
                    continue;
                }
                List<DiscountComposite> composites = privilegeCardMap.get(privilegeId);
                if (composites == null) {
                    composites = new ArrayList<>();
                    privilegeCardMap.put(privilegeId, composites);
                }
                composites.add(composite);
            }
        }
        return privilegeCardMap;
    }

    /**
     * Builds the list on the first call and returns the same list object on every later call, so
     * changes made to discountResult afterwards are not reflected, and all callers share one
     * mutable list.
     */
    public List<DiscountAnalysis> getAnalyses() {
        if (analyses != null) {
            return analyses;
        }

        analyses = new ArrayList<>();
        addAllDiscounts();
        // Output order is fixed: configuration records first, then the surcharge, then rounding.
        addSurcharge();
        addRoundDiscount();
        return analyses;
    }
}
