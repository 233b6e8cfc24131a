/*
 * Prices a buy-these-together promotion: a rule lists redemption products with quantities and a
 * redemption price, and it succeeds when every listed product is in the basket and the money left
 * after them still reaches the rule's required total. applyLimits first drops rules with no
 * matching basket line and records a BasketItem reason for each. On success acceptCandidate
 * spreads the gap between the listed items' original value and the redemption price in two steps:
 * first across the products by value share, then across each product's basket lines by quantity.
 * It then tags each request line's remaining usable quantity as taking part with no discount.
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
import cn.garravan.valririo.checkout.vo.RedemptionBasketItem;
import cn.garravan.valririo.checkout.vo.SubjectType;

import app.checkout.model.OrderSnapshot;
import app.checkout.model.RedemptionRule;
import service.PromotionService;
import rule.RuleRequest;
import app.discount2.PromotionFilter;
import app.flow.DiscountEngine;
import app.query.PromotionQuery;
import app.util2.BasketDiscountHelper;
import app.util2.DecimalUtils;
import discount.DiscountResult;
import discount.PromotionRuleRegistry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 多商品兑换规则
 */
public class ProductRedemptionRule extends PromotionFilter {

    /**
     * Gives the model type used to build every DiscountModel in this class.
     */
    @Override
    public DiscountModelType getModelType() {
        return DiscountModelType.PROMOTION_PRODUCT_REDEMPTION;
    }

    /**
     * Checks one rule against the request's basket and applies it when allowed. It returns true
     * when all listed products are present and the money requirement holds, even if
     * r.shouldApply() is false and so nothing is added to the result.
     */
    @Override
    public boolean acceptCandidate(RuleRequest r) {
        DiscountContext dc = r.getDiscountContext();
        DiscountResult dr = r.getDiscountResult();
        RedemptionRule rule = (RedemptionRule) r.getPromotionRule();
        List<BasketItem> basketItems = r.getBasketItems();
        ExpectedMatchingRuleItem expectedRuleItem = r.getExpectedRuleItem();
        DiscountModel pdm = new DiscountModel(getModelType(), rule);

        boolean allProductsFound = true;
        BigDecimal needRedeemMoney = BigDecimal.ZERO;
        //判断兑换商品是否都在购物篮，不在时记录原因
        for (RedemptionBasketItem item : rule.getRedemptionItems()) {
            // Takes the first basket line with the same product uid; any later lines of that
            // product are not used for the price.
            BasketItem line = findProduct(basketItems, item);
            if (line == null) {
                allProductsFound = false;
                // Stops at the first missing product, so needRedeemMoney is then partial; this
                // only feeds the money check, whose reason is not recorded in that case.
                break;
            }
            // The rule names product and quantity only; the price is the basket line's.
            item.setSellPrice(line.getTotalOriginalPrice(pdm, null, SubjectType.Goods));
            // Each item's value is rounded before summing. Example: quantity 2 at a price of 10
            // plus quantity 1 at 20 gives needRedeemMoney 40.
            BigDecimal itemMoney = item.getQuantity().multiply(item.getTotalOriginalPrice(pdm, null, SubjectType.Goods));
            needRedeemMoney = needRedeemMoney.add(DecimalUtils.roundMoney(itemMoney));
        }
        // Usable money over the whole basket, redemption lines included; meetsMoneyRequire
        // subtracts the redemption value back out.
        BigDecimal totalOriginalUsableMoney = BasketDiscountHelper.sumTotalOriginalUsableMoney
                (pdm, null, SubjectType.Goods, basketItems);
        //判断兑换商品金额是否满足要求，不满足时记录原因
        boolean moneyRequireMet = meetsMoneyRequire(totalOriginalUsableMoney, rule, needRedeemMoney);
        //满足兑换条件时才分摊优惠
        if (allProductsFound && moneyRequireMet && r.shouldApply()) {
            // Passing true builds the group's model on a clone of the rule; collectBasketItems
            // passes false.
            DiscountCompositeGroup dcg = createCompositeGroup(dc, rule, true);
            // Counted once per acceptance, in line with the maximum apply count of one.
            dcg.addUseCount(1);
            if (expectedRuleItem != null) {
                dcg.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedRuleItem, 1));
            }
            //分摊优惠
            distributeRedemptionDiscount(r, rule.getRedemptionItems(), dcg, needRedeemMoney);
            //其余订单项参与促销但不分摊优惠
            addEnjoyComposites(r, dcg);
            // The group reaches the result only on success; a failed check adds at most a reason.
            dr.addDiscountGroup(dcg);
        }
        // A missing product takes precedence: the money reason is recorded only when every product
        // was found.
        if (!allProductsFound) {
            dr.getDiscountPlan().addPromotionIfAllowed(dr, new PromotionReason(rule, PromotionReasonType.BasketItem));
        } else if (!moneyRequireMet) {
            dr.getDiscountPlan().addPromotionIfAllowed(dr, new PromotionReason(rule, PromotionReasonType.MoneyRequire));
        }
        return (allProductsFound && moneyRequireMet);
    }

    /**
     * Returns the strategy-filtered basket lines whose product uid is among the rule's redemption
     * items; an empty filter result is returned unchanged.
     */
    @Override
    public List<BasketItem> collectBasketItems(DiscountContext context, DiscountEngine engine,
                                               OrderSnapshot promotionRule, List<BasketItem> basketItems, ExpectedMatchingRuleItem expectedMatchingRuleItem) {
        RedemptionRule rule = (RedemptionRule) promotionRule;
        // The group here wraps the rule itself and serves only as input to the strategy filter.
        DiscountCompositeGroup dcg = createCompositeGroup(context, rule, false);
        List<BasketItem> items = engine.getStrategy().filterBasketItems(basketItems, dcg);
        if (items.size() <= 0) {
            return items;
        }
        List<Long> redeemProductUidList = new ArrayList<>();
        for (RedemptionBasketItem redemptionBasketItem : rule.getRedemptionItems()) {
            redeemProductUidList.add(redemptionBasketItem.getProductUid());
        }
        // Walks backwards so that removing a line does not shift the indexes still to visit.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!redeemProductUidList.contains(items.get(i).getProductUid())) {
                items.remove(i);
            }
        }
        return items;
    }

    /**
     * Removes in place each rule for which collectBasketItems finds no basket line, recording a
     * BasketItem reason; the backward loop keeps removals from skipping rules.
     */
    @Override
    public void applyLimits(DiscountContext context, DiscountEngine engine, List<OrderSnapshot> promotionRules) {
        for (int index = promotionRules.size() - 1; index >= 0; index--) {
            RedemptionRule rule = (RedemptionRule) promotionRules.get(index);
            //购物车商品无法匹配促销时剔除，并记录原因
            if (collectBasketItems(context, engine,
                    rule, context.getBasket().getBasketItems(), null).size() == 0) {
                engine.addPromotionReason(new PromotionReason(rule, PromotionReasonType.BasketItem));
                promotionRules.remove(index);
            }
        }
    }

    @Override
    public <T extends OrderSnapshot> List<T> queryPromotions(PromotionQuery promotionQuery) {
        // The service's list is cast unchecked to the caller's element type.
        return (List<T>) (List) PromotionService.getInstance().getPromotionProductRedemptions(promotionQuery);
    }

    @Override
    public int getMaxApplyCount(DiscountContext dc, DiscountResult dr, OrderSnapshot promotionRule, ExpectedMatchingRuleItem expectedRuleItem) {
        // One for every context, result and expected item.
        return 1;
    }

    /**
     * Spreads needRedeemMoney minus the redemption price across the redemption items by each
     * item's rounded value share. It runs from the last item down, so the first item takes
     * whatever rounding leaves. Example: value 40 and redemption price 25 give 15; a second item
     * worth 20 gets 15 × 0.5 = 7.5, and the first item gets the remaining 7.5.
     */
    private void distributeRedemptionDiscount(RuleRequest r, List<RedemptionBasketItem> redeemItems, DiscountCompositeGroup dcg,
                                              BigDecimal needRedeemMoney) {
        RedemptionRule rule = (RedemptionRule) r.getPromotionRule();
        //需分摊的优惠总金额
        BigDecimal discountMoney = needRedeemMoney.subtract(rule.getRedemptionPrice());
        //剩余待分摊的优惠金额
        BigDecimal restDiscountMoney = discountMoney;
        //当前兑换商品分摊的优惠金额
        BigDecimal distributeMoney;
        for (int i = redeemItems.size() - 1; i >= 0; i--) {
            RedemptionBasketItem redeemItem = redeemItems.get(i);
            //最后一个商品取剩余金额作为其分摊的优惠金额
            if (i == 0) {
                distributeMoney = restDiscountMoney;
            } else {
                BigDecimal itemMoney = redeemItem.getQuantity().multiply(redeemItem.getTotalOriginalPrice(dcg.getDiscountModel(), null,
                        SubjectType.Goods));
                //当前兑换商品金额占兑换商品总金额的比值
                BigDecimal itemMoneyRatio = DecimalUtils.roundMoney(itemMoney).divide(needRedeemMoney, DecimalUtils.divideScale,
                        BigDecimal.ROUND_HALF_UP);
                //当前商品需要分摊的优惠金额
                distributeMoney = DecimalUtils.roundMoney(discountMoney.multiply(itemMoneyRatio));
                //当前商品分摊后剩余的优惠金额
                restDiscountMoney = restDiscountMoney.subtract(distributeMoney);
            }
            // Each item's share is then spread over that product's own basket lines.
            allocateItemDiscount(r, redeemItem, dcg, distributeMoney);
        }
    }

    //对每个兑换商品进行分摊优惠
    private void allocateItemDiscount(RuleRequest r, RedemptionBasketItem redeemItem, DiscountCompositeGroup dcg, BigDecimal discountMoney) {
        // Walks basket lines backwards, skipping other products and lines with no usable quantity,
        // and takes from each at most the quantity still needed. accessMoney is the current line's
        // share and distributeMoney what is left after it. Example: with 9 to spread over 3 units,
        // a line giving 2 takes round(9 × 2 / 3) = 6 and leaves 3, and the line giving the last
        // unit takes that 3.
        DiscountResult dr = r.getDiscountResult();
        List<BasketItem> basketItems = r.getBasketItems();
        BigDecimal quantity = redeemItem.getQuantity();
        //当前订单项分摊的优惠金额
        BigDecimal accessMoney = discountMoney;
        for (int i = basketItems.size() - 1; i >= 0; i--) {
            BasketItem basketItem = basketItems.get(i);
            if (basketItem.getProductUid() != redeemItem.getProductUid()) {
                continue;
            }
            //当前订单项可使用数量
            BigDecimal itemQty = basketItem.getUsableQuantity();
            if (itemQty.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            // Caps the taken quantity at what is still needed; 5 usable with 1 needed takes 1.
            if (itemQty.compareTo(quantity) > 0) {
                itemQty = quantity;
            }
            quantity = quantity.subtract(itemQty);
            //剩余待分摊的优惠金额
            BigDecimal distributeMoney;
            //当前订单项不是最后一项且仍有剩余数量时按比例计算优惠金额，否则以剩余的金额作为优惠金额
            if (i != 0 && quantity.compareTo(BigDecimal.ZERO) > 0) {
                //按数量比例计算当前订单项分摊的优惠金额
                BigDecimal itemMoneyRatio = DecimalUtils.roundMoney(
                        discountMoney.multiply(itemQty).divide(redeemItem.getQuantity(), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP));
                //分摊完后还剩下的需要分摊的优惠金额
                distributeMoney = accessMoney.subtract(itemMoneyRatio);
                accessMoney = itemMoneyRatio;
            } else {
                // The line at index 0, or the one that completes the quantity, takes all money
                // still unassigned, which absorbs rounding.
                distributeMoney = accessMoney;
            }
            // Splits off itemQty units of the line and adds the split line to the request; the
            // composite is attached to that split line, not the source.
            BasketItem targetBasketItem = BasketDiscountHelper.splitBasketItem(dr, basketItem, itemQty, false);
            r.addBasketItem(targetBasketItem);
            // Price and money are read in Enjoy_Promotion mode under the group's model.
            BigDecimal totalPrice = targetBasketItem.getTotalPrice(dcg.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            BigDecimal totalMoney = targetBasketItem.getTotalMoney(dcg.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            // Net unit price after this share. Example: totalMoney 20, accessMoney 5 and itemQty 2
            // give 7.5.
            BigDecimal discountPrice = DecimalUtils.scale6(totalMoney.subtract(accessMoney).
                    divide(itemQty, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP));
            DiscountComposite dc = new DiscountComposite(dcg, targetBasketItem);
            dc.setDiscountMode(DiscountMode.Enjoy_Promotion);
            dc.setCalculateType(CalculateType.Money);
            dc.setDiscountType(DiscountType.PROMOTION_PRODUCT_REDEMPTION);
            dc.setQuantity(itemQty);

            BigDecimal discount;
            // The discount is the percentage kept. Example: totalMoney 20 with accessMoney 5 gives
            // 100 − 25 = 75. A zero totalMoney gives 100 directly and avoids dividing by zero.
            if (totalMoney.compareTo(BigDecimal.ZERO) == 0) {
                discount = DecimalUtils.hundred;
            } else {
                discount = DecimalUtils.scale8(DecimalUtils.hundred.
                        subtract(accessMoney.divide(totalMoney, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP)
                                .multiply(DecimalUtils.hundred)));
            }

            dc.setDiscount(discount);
            dc.setDiscountMoney(accessMoney);
            // Stores the gap between totalPrice and the net unit price above; totalPrice and
            // totalMoney are kept as the credential values.
            dc.setDiscountPrice(totalPrice.subtract(discountPrice));
            dc.setCredentialPrice(totalPrice);
            dc.setCredentialMoney(totalMoney);
            targetBasketItem.addDiscountComposite(dc);
            // Stops once the redemption quantity is covered; otherwise the money left over becomes
            // the next matching line's starting share.
            if (quantity.compareTo(BigDecimal.ZERO) <= 0) {
                break;
            }
            accessMoney = distributeMoney;
        }
    }

    /**
     * Attaches a NONE composite with zero discount money to each request line, split off at its
     * usable quantity with the flag set to true. Those lines are thus recorded in the group with
     * no price change. Discount 100 means nothing is taken off, the same percentage form used in
     * allocateItemDiscount.
     */
    private void addEnjoyComposites(RuleRequest r, DiscountCompositeGroup dcg) {
        List<BasketItem> basketItems = r.getBasketItems();
        DiscountResult dr = r.getDiscountResult();
        for (int index = basketItems.size() - 1; index >= 0; index--) {
            BasketItem basketItem = basketItems.get(index);
            BasketItem targetBasketItem = BasketDiscountHelper.splitBasketItem(dr, basketItem, basketItem.getUsableQuantity(), true);
            r.addBasketItem(targetBasketItem);
            DiscountComposite dc = new DiscountComposite(dcg, targetBasketItem);
            dc.setDiscountMode(DiscountMode.Enjoy_Promotion);
            dc.setCalculateType(CalculateType.Money);
            dc.setDiscountType(DiscountType.NONE);
            dc.setQuantity(targetBasketItem.getQuantity());
            dc.setDiscountPrice(BigDecimal.ZERO);
            dc.setDiscount(DecimalUtils.hundred);
            dc.setDiscountMoney(BigDecimal.ZERO);
            dc.setCredentialPrice(targetBasketItem.getTotalPrice(dcg.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));
            dc.setCredentialMoney(targetBasketItem.getTotalMoney(dcg.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));
            targetBasketItem.addDiscountComposite(dc);
        }
    }

    @Override
    public DiscountCompositeGroup createCompositeGroup(DiscountContext context, OrderSnapshot promotionRule, boolean modifySnapshot) {
        // modifySnapshot chooses between a clone of the rule and the rule itself as the model's
        // snapshot.
        DiscountModel model = new DiscountModel(getModelType(), modifySnapshot ? promotionRule.clone() : promotionRule);
        return new DiscountCompositeGroup(model);
    }

    public void register() {
        // Adds this instance to the shared rule registry.
        PromotionRuleRegistry.getInstance().addRule(this);
    }

    /**
     * Linear search returning the first line with an equal product uid, or null when none matches;
     * a RedemptionBasketItem is passed in as a BasketItem.
     */
    private BasketItem findProduct(List<BasketItem> basketItems, BasketItem redemptionBasketItem) {
        for (BasketItem basketItem : basketItems) {
            if (basketItem.getProductUid() == redemptionBasketItem.getProductUid()) {
                return basketItem;
            }
        }
        return null;
    }

    /**
     * The usable basket money left after taking out the redemption items must reach at least
     * requireTotalAmount. Example: 100 usable, 30 to redeem and required 50 passes, because 70 >= 50.
     */
    private boolean meetsMoneyRequire(BigDecimal totalOriginalUsableMoney, RedemptionRule rule, BigDecimal needRedeemMoney) {
        BigDecimal restMoney = totalOriginalUsableMoney.subtract(needRedeemMoney);
        // With a zero required total this passes whenever the redemption value does not exceed the
        // usable money.
        return restMoney.compareTo(rule.getRequireTotalAmount()) >= 0;
    }
}
