/*
 * Carries one rule's offer to the basket through the discount calculation. The constructor fixes
 * the context, result, composite group, rule, candidate basket items, expected item and use limit.
 * Afterwards only the active flag and the list of taken items change. The rule reads what it may
 * use through the getters and records what it takes through addResultItem or any of its aliases,
 * and the caller then reads getResultItems. Every alias getter returns the same field as its
 * plainly named one.
 */
package rule;

import java.util.ArrayList;
import java.util.List;

import app.checkout.model.OrderSnapshot;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import discount.DiscountResult;

/**
 * One offer of a promotion rule to the basket: the rule, the basket items it may use, how often
 * it may apply, and whether it really applies (active) or only checks that it could. The rule
 * records the basket items it took in resultItems. Callers name the same parts differently.
 */
public class RuleRequest {
    private final DiscountContext context;
    private final DiscountResult result;
    private final DiscountCompositeGroup compositeGroup;
    private final OrderSnapshot rule;
    /**
     * This is the caller's list itself, not a copy, so items the caller adds or removes later are
     * seen here.
     */
    private final List<BasketItem> basketItems;
    private final ExpectedMatchingRuleItem expectedRuleItem;
    /**
     * Upper bound on applications; isMultiple compares against it, and nothing in this class
     * counts applications.
     */
    private final int maxCount;
    /**
     * Starts true, so a request applies unless setActive(false) turns it into a check only.
     */
    private boolean active = true;
    /**
     * Filled only through addResultItem, which keeps it free of duplicates by equals.
     */
    private final List<BasketItem> resultItems = new ArrayList<>();

    public RuleRequest(DiscountContext context, DiscountResult result, DiscountCompositeGroup compositeGroup, OrderSnapshot rule,
                       List<BasketItem> basketItems, ExpectedMatchingRuleItem expectedRuleItem, int maxCount) {
        this.context = context;
        this.result = result;
        this.compositeGroup = compositeGroup;
        this.rule = rule;
        this.basketItems = basketItems;
        this.expectedRuleItem = expectedRuleItem;
        this.maxCount = maxCount;
    }

    public DiscountContext getContext() {
        return context;
    }

    public DiscountContext getDiscountContext() {
        return context;
    }

    public DiscountResult getResult() {
        return result;
    }

    public DiscountResult getDiscountResult() {
        return result;
    }

    public DiscountCompositeGroup getCompositeGroup() {
        return compositeGroup;
    }

    public OrderSnapshot getRule() {
        return rule;
    }

    public OrderSnapshot getPromotion() {
        return rule;
    }

    public OrderSnapshot getPromotionRule() {
        return rule;
    }

    public OrderSnapshot getOrder() {
        return rule;
    }

    public OrderSnapshot getCartItem() {
        return rule;
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public List<BasketItem> getItems() {
        return basketItems;
    }

    public ExpectedMatchingRuleItem getExpectedRuleItem() {
        return expectedRuleItem;
    }

    public ExpectedMatchingRuleItem getExpectedItem() {
        return expectedRuleItem;
    }

    public ExpectedMatchingRuleItem getRuleItem() {
        return expectedRuleItem;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getCount() {
        return maxCount;
    }

    public int getUseCount() {
        return maxCount;
    }

    /**
     * More than one application is allowed.
     */
    public boolean isMultiple() {
        // With maxCount 1 this is false and with 2 it is true; a zero or negative limit also gives
        // false.
        return maxCount > 1;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isApply() {
        return active;
    }

    public boolean shouldApply() {
        return active;
    }

    public boolean isApplyEnabled() {
        return active;
    }

    /**
     * Records a basket item the rule took; each item is kept once.
     */
    public void addResultItem(BasketItem item) {
        // contains uses equals, so two distinct items that compare equal count as one; the scan is
        // linear in the items already taken.
        if (!resultItems.contains(item)) {
            resultItems.add(item);
        }
    }

    public void addBasketItem(BasketItem item) {
        addResultItem(item);
    }

    public void addMatchedItem(BasketItem item) {
        addResultItem(item);
    }

    public void addSelectedItem(BasketItem item) {
        addResultItem(item);
    }

    public void addSplitItem(BasketItem item) {
        addResultItem(item);
    }

    public void replaceItem(BasketItem item) {
        addResultItem(item);
    }

    /**
     * Returns the live list, not a copy, so adding to it directly skips the duplicate check.
     */
    public List<BasketItem> getResultItems() {
        return resultItems;
    }
}
