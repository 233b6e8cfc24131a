/*
 * A promotion rule that applies its PromotionFilter configuration to a list of matched snapshots,
 * one tryApply per snapshot, and reports whether any call returned true. DiscountEngine fills the
 * list and may replace it, and the optional CouponInfo decides exclusivity and item ordering.
 */
package app.flow;

import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import discount.DiscountResult;

import app.checkout.discount.DiscountModelTypeProvider;
import app.checkout.model.CouponInfo;
import app.checkout.model.OrderSnapshot;
import app.discount2.PromotionFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupDiscountRule extends DiscountRule {
    private List<OrderSnapshot> items = new ArrayList<>();

    private CouponInfo rule;

    public GroupDiscountRule(DiscountContext context, DiscountModelTypeProvider config) {
        super(context, config);
    }

    /**
     * Every item is tried even after one succeeds. The expected-rule entry for each snapshot is
     * looked up by its rule id in the dictionary for this model type.
     */
    @Override
    public boolean matches(DiscountResult discountResult) {
        if (items.size() <= 0) {
            return false;
        }
        boolean mutated = false;
        Map<Long, ExpectedMatchingRuleItem> map = getContext().getExpectedRule().getEnableRuleItemDict(getConfig().getModelType());
        for (OrderSnapshot item: items) {
            ExpectedMatchingRuleItem matchedItem = map.get(item.getRule().getRuleId());
            boolean subResult = ((PromotionFilter)getConfig()).tryApply(getContext(), discountResult, item, matchedItem);
            if (subResult) {
                mutated = true;
            }
        }
        return mutated;
    }

    public boolean matchesItem(DiscountResult discountResult, OrderSnapshot snapshot, ExpectedMatchingRuleItem matchedItem) {
        return ((PromotionFilter)getConfig()).tryApply(getContext(), discountResult, snapshot, matchedItem);
    }

    public List<OrderSnapshot> getItems() {
        return items;
    }

    public CouponInfo getRule() {
        return rule;
    }

    /**
     * Exclusive only when a CouponInfo is set and reports being a coupon; sub-groups made by
     * splitRules carry none and so are never exclusive.
     */
    public boolean isExclusive() {
        CouponInfo info = rule;
        return info != null && info.isCoupon();
    }

    /**
     * The list is held by reference and may be the same object as the engine's candidate list.
     */
    public void setItems(List<OrderSnapshot> items) {
        this.items = items;
    }

    public void setRule(CouponInfo rule) {
        this.rule = rule;
    }
}
