/*
 * Bundles the inputs of one basket filtering pass with its progress state. The constructor stores
 * the discount context, result, basket items, rule provider, order snapshot and expected rule
 * item. filterBefore, curPosition and curQtyDict are set only through setters, and they start at
 * false, zero and null.
 */
package cn.garravan.valririo.checkout.vo;

import discount.DiscountResult;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import app.checkout.discount.DiscountModelTypeProvider;

import app.checkout.model.OrderSnapshot;

public class BasketFilterContext {

    private boolean filterBefore;

    private DiscountContext context;

    private DiscountResult result;

    private List<BasketItem> basketItems;

    private DiscountModelTypeProvider discountRule;

    private OrderSnapshot promotion;

    private ExpectedMatchingRuleItem expectedRuleItem;

    /**
     * Starts at 0 and moves only through setCurPosition. The code here never checks it against the
     * size of basketItems.
     */
    private int curPosition;

    /**
     * Null until setCurQtyDict is called. Because it is keyed by BasketItem instances, lookups
     * depend on that class's equality and on the map supplied.
     */
    private Map<BasketItem, BigDecimal> curQtyDict;

    /**
     * Stores each argument by reference with no copy and no null check, so later changes the
     * caller makes to the basketItems list show up here.
     */
    public BasketFilterContext(DiscountContext context, DiscountResult result, List<BasketItem> basketItems, DiscountModelTypeProvider discountRule, OrderSnapshot promotion, ExpectedMatchingRuleItem expectedRuleItem) {
        this.context = context;
        this.result = result;
        this.basketItems = basketItems;
        this.discountRule = discountRule;
        this.promotion = promotion;
        this.expectedRuleItem = expectedRuleItem;
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public DiscountContext getContext() {
        return context;
    }

    public int getCurPosition() {
        return curPosition;
    }

    public Map<BasketItem, BigDecimal> getCurQtyDict() {
        return curQtyDict;
    }

    public DiscountModelTypeProvider getDiscountRule() {
        return discountRule;
    }

    public ExpectedMatchingRuleItem getExpectedRuleItem() {
        return expectedRuleItem;
    }

    public OrderSnapshot getPromotion() {
        return promotion;
    }

    public DiscountResult getResult() {
        return result;
    }

    public boolean isFilterBefore() {
        return filterBefore;
    }

    /**
     * Replaces the list reference outright, so any curPosition already set may no longer match the
     * new list.
     */
    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    public void setContext(DiscountContext context) {
        this.context = context;
    }

    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    public void setCurQtyDict(Map<BasketItem, BigDecimal> curQtyDict) {
        this.curQtyDict = curQtyDict;
    }

    public void setDiscountRule(DiscountModelTypeProvider discountRule) {
        this.discountRule = discountRule;
    }

    public void setExpectedRuleItem(ExpectedMatchingRuleItem expectedRuleItem) {
        this.expectedRuleItem = expectedRuleItem;
    }

    public void setFilterBefore(boolean filterBefore) {
        this.filterBefore = filterBefore;
    }

    public void setPromotion(OrderSnapshot promotion) {
        this.promotion = promotion;
    }

    public void setResult(DiscountResult result) {
        this.result = result;
    }
}
