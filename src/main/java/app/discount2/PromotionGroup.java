package app.discount2;

import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.checkout.model.CouponInfo;
import app.checkout.model.OrderSnapshot;

/**
 * Orders a group's promotions by the user's sort rule: rules listed in its applied ids come first,
 * in that order; the others follow in their original order.
 */
public class PromotionGroup implements Comparator<OrderSnapshot> {
    private final CouponInfo sortRule;
    private final List<OrderSnapshot> items;

    public PromotionGroup(DiscountContext context, CouponInfo sortRule, List<OrderSnapshot> items) {
        this.sortRule = sortRule;
        // Copied, as the caller sorts the list it passes in.
        this.items = new ArrayList<>(items);
    }

    @Override
    public int compare(OrderSnapshot o1, OrderSnapshot o2) {
        int value = Integer.compare(rank(o1), rank(o2));
        if (value != 0) {
            return value;
        }
        return items.indexOf(o1) - items.indexOf(o2);
    }

    private int rank(OrderSnapshot item) {
        int index = sortRule.getPromotionRuleUids().indexOf(item.getRule().getRuleId());
        return index < 0 ? Integer.MAX_VALUE : index;
    }
}
