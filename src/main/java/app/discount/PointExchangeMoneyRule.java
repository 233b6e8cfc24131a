/*
 * Exchanges points for items using the period summaries fetched for the user. apply keeps
 * summaries whose date range covers the discount date and whose category list, if any, holds the
 * customer's category. It then takes the selected rule item matched by model type and day count.
 * Each bind item found in the filtered lines gets its own group, and its matching batches are
 * consumed through consumeMatchingItems while the points last. buildExchangeItem splits each
 * consumed line and attaches two composites: a money discount priced at the card amount, and a
 * zero-money product composite carrying the points at the cash amount.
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
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import app.checkout.discount.DiscountStrategy;
import app.checkout.model.PeriodSummary;
import app.flow.DiscountEngine;
import service.PromotionService;
import app.util2.BasketDiscountHelper;
import app.util2.DecimalUtils;
import discount.DiscountResult;
import discount.PromotionRuleRegistry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 会员积分兑换商品（按有效期和会员分类匹配规则）
 */
public class PointExchangeMoneyRule implements DiscountStrategy {

    /**
     * A quantity above the source line's is clamped to it. With price 50, quantity 2, card amount
     * 20 and cash amount 100, money is 100 and the exchange price is 40. The discount is 40 of 100
     * times 100, or 40, the discount money is 60 and the discount price is 30. The second
     * composite carries 200 points.
     */
    private BasketItem buildExchangeItem(BasketItem source, BigDecimal quantity, PeriodSummary periodSummary, DiscountResult discountResult, DiscountCompositeGroup group) {
        if (quantity != null && quantity.compareTo(source.getQuantity()) > 0) {
            quantity = source.getQuantity();
        }

        BasketItem item = BasketDiscountHelper.splitBasketItem(discountResult, source, quantity, false);
        BigDecimal price = item.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        BigDecimal money = DecimalUtils.roundMoney(price.multiply(quantity));
        BigDecimal exchangePrice = DecimalUtils.roundMoney(periodSummary.getCardAmount().multiply(quantity));
        DiscountComposite composite = new DiscountComposite(group, item);
        composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        composite.setCalculateType(CalculateType.Money);
        composite.setDiscountType(DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT);
        composite.setQuantity(quantity);
        composite.setDiscount((money.compareTo(BigDecimal.ZERO) == 0 ? DecimalUtils.hundred : DecimalUtils.scale8(exchangePrice.divide(money, DecimalUtils.divideScale, RoundingMode.HALF_UP).multiply(DecimalUtils.hundred))));
        composite.setDiscountMoney(money.subtract(exchangePrice));
        composite.setDiscountPrice(price.subtract(periodSummary.getCardAmount()));
        composite.setCredentialPrice(price);
        composite.setCredentialMoney(money);
        composite.setMoneyFromCustomerPoint(composite.getDiscountMoney());
        item.addDiscountComposite(composite);
        // A second composite on the same line records the points with a full discount and zero
        // price and money, so the points and the money sit in separate entries.
        composite = new DiscountComposite(group, item);
        composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        composite.setCalculateType(CalculateType.Money);
        composite.setDiscountType(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT);
        composite.setQuantity(quantity);
        composite.setDiscount(DecimalUtils.hundred);
        composite.setDiscountPrice(BigDecimal.ZERO);
        composite.setDiscountMoney(BigDecimal.ZERO);
        composite.setCredentialPrice(price);
        composite.setCredentialMoney(money);
        composite.setCustomerPoint(DecimalUtils.scale2(periodSummary.getCashAmount().multiply(quantity)));
        item.addDiscountComposite(composite);
        return item;
    }

    /**
     * Walks items from the end so removals do not shift entries not yet visited. It stops once
     * the matching quantity has been used up.
     */
    private void consumeMatchingItems(ExpectedMatchingBasketItem matchingBasketItem, PeriodSummary periodSummary, DiscountResult discountResult, List<BasketItem> items, DiscountCompositeGroup group) {
        BigDecimal totalQuantity = matchingBasketItem.getQuantity();

        for (int i = items.size() - 1; i >= 0; --i) {
            BasketItem basketItem = items.get(i);
            // Lines are matched by batch uid, not product uid.
            if (basketItem.getBatchUid() == matchingBasketItem.getBatchUid()) {
                basketItem = buildExchangeItem(basketItem, totalQuantity, periodSummary, discountResult, group);
                items.remove(basketItem);
                // Subtracts what the split line actually took after clamping. Needing 5 when the
                // last line holds 3 and an earlier one holds 4, the last gives 3 and leaves 2,
                // then the earlier gives 2 and the loop stops.
                totalQuantity = totalQuantity.subtract(basketItem.getQuantity());
                if (totalQuantity != null && totalQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                    break;
                }
            }
        }
    }

    @Override
    public List<BasketItem> filterItems(DiscountContext context, DiscountEngine discountPlan, List<BasketItem> items) {
        return discountPlan.getStrategy().filterItems(items, createGroup(context));
    }

    @Override
    public DiscountCompositeGroup createGroup(DiscountContext context) {
        return new DiscountCompositeGroup(new DiscountModel(getModelType()));
    }

    @Override
    public boolean apply(DiscountContext context, DiscountResult discountResult) {
        if (!context.getApplyCustomerPoint()) {
            return false;
        }
        if (!context.getApplyPointExchangeProductAndMoneyRule()) {
            return false;
        }

        // This balance starts from the customer's full points and is lowered only by this method's
        // own charges.
        BigDecimal customerPoint = context.getCustomer().getPoint();
        if (customerPoint.compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        }

        List<BasketItem> copy = filterItems(context, discountResult.getDiscountPlan(), discountResult.getBasketItems());
        if (copy.isEmpty()) {
            return false;
        }

        // Summaries are fetched once for the user; null or empty means nothing applies.
        List<PeriodSummary> periodSummaries = PromotionService.getInstance().queryPeriodSummaries(context.getUserId());
        if (periodSummaries != null && !periodSummaries.isEmpty()) {
            boolean result = false;

            for (PeriodSummary periodSummary : periodSummaries) {
                // 规则须在有效期内，且会员分类在适用范围内
                if (periodSummary.getStartDate().compareTo(context.getDiscountDate()) <= 0 && periodSummary.getEndDate().compareTo(context.getDiscountDate()) >= 0) {
                    // A null or empty category list lets every customer category through.
                    if (periodSummary.getIdList() != null && periodSummary.getIdList().size() > 0) {
                        if (!periodSummary.getIdList().contains(context.getCustomer().getCustomerCategoryUid())) {
                            continue;
                        }
                    }

                    // The rule item is matched by model type and the summary's day count, and it
                    // must be selected.
                    ExpectedMatchingRuleItem ruleItem = context.getExpectedRule().matchRuleItem(getModelType(), periodSummary.getDayCount());
                    if (ruleItem != null && ruleItem.getSelected()) {
                        for (ExpectedMatchingBindItem bindItem : ruleItem.getBindItems()) {
                            if (bindItem.containBasketItems(copy)) {
                                // With an inactive plan, the first bind item found in the lines is
                                // enough to report true, without consuming anything.
                                if (!discountResult.getDiscountPlan().isActive()) {
                                    return true;
                                }

                                // Each matching bind item gets a new group recording the day
                                // count, one use and the rule item matched once. The group is
                                // added and the result set true even when no batch passes the
                                // point check.
                                DiscountCompositeGroup group = createGroup(context);
                                group.getDiscountModel().getPromotionRuleConfiguration().getPointExchangeSetting().setDayCount(periodSummary.getDayCount());
                                group.addUseCount(1);
                                group.addExpectedRuleItem(new ExpectedMatchedRuleItem(ruleItem, 1));

                                for (ExpectedMatchingBasketItem matchingBasketItem : bindItem.getBasketItems().getDatas()) {
                                    // Items are consumed only when the period's cash amount times
                                    // the matching quantity does not exceed the remaining point
                                    // balance, which is reduced by the points charged.
                                    BigDecimal requiredPoint = DecimalUtils.scale2(periodSummary.getCashAmount().multiply(matchingBasketItem.getQuantity()));
                                    if (requiredPoint.compareTo(customerPoint) <= 0) {
                                        consumeMatchingItems(matchingBasketItem, periodSummary, discountResult, copy, group);
                                        customerPoint = customerPoint.subtract(requiredPoint);
                                    }
                                }

                                discountResult.addDiscountGroup(group);
                                result = true;
                            }
                        }
                    }
                }
            }

            return result;
        } else {
            return false;
        }
    }

    @Override
    public DiscountModelType getModelType() {
        return DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY;
    }

    public void register() {
        PromotionRuleRegistry.getInstance().addRule(this);
    }
}
