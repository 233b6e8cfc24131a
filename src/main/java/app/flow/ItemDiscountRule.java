/*
 * A promotion rule bound to one rule id that applies its PromotionFilter configuration to the
 * single snapshot DiscountEngine matched for that id. With no matched snapshot, both match methods
 * return false without calling the filter.
 */
package app.flow;

import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import discount.DiscountResult;

import app.checkout.discount.DiscountModelTypeProvider;
import app.checkout.model.OrderSnapshot;
import app.discount2.PromotionFilter;

public class ItemDiscountRule extends DiscountRule {
    /**
     * Compared with snapshot rule ids when the engine assigns matches; it stays 0 until set.
     */
    private long itemId;
    private OrderSnapshot matchedItem;
    public ItemDiscountRule(DiscountContext context, DiscountModelTypeProvider config) {
        super(context, config);
    }

    @Override
    public boolean matches(DiscountResult discountResult) {
        OrderSnapshot snapshot = matchedItem;
        if (snapshot == null) {
            return false;
        }
        // The expected-rule entry is fetched by the configuration's model type and the snapshot's
        // rule id, not by itemId.
        DiscountModelType type = getConfig().getModelType();
        ExpectedMatchingRuleItem matchedItem = getContext().getExpectedRule().getEnableRuleItem(type, snapshot.getRule().getRuleId());
        return ((PromotionFilter)getConfig()).tryApply(getContext(), discountResult, snapshot, matchedItem);
    }

    /**
     * Same as matches, but the caller supplies the expected-rule entry instead of a lookup.
     */
    public boolean matchesWith(DiscountResult discountResult, ExpectedMatchingRuleItem iRule) {
        OrderSnapshot snapshot = matchedItem;
        if (snapshot == null) {
            return false;
        }
        return ((PromotionFilter)getConfig()).tryApply(getContext(), discountResult, snapshot, iRule);
    }

    public OrderSnapshot getMatchedItem() {
        return matchedItem;
    }

    public long getItemId() {
        return itemId;
    }

    public void setMatchedItem(OrderSnapshot matchedItem) {
        this.matchedItem = matchedItem;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }
}
