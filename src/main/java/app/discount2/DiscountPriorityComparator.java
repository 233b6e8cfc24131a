/*
 * Orders snapshots by three credential keys in turn: a coupon, shopping card rule or cash coupon
 * rule uid listed in the context's credential makes the snapshot sort ahead, by its position in
 * the list given at construction. Ties fall back to that position. Example: with snapshots [A, B,
 * C] and only C's coupon uid listed, couponOrder gives A and B Integer.MAX_VALUE and C 2, so C
 * comes first, then A and B by the later keys.
 */
package app.discount2;

import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import app.checkout.model.OrderSnapshot;

public class DiscountPriorityComparator<T extends OrderSnapshot> implements Comparator<T> {

    protected DiscountContext context;
    /**
     * A copy of the constructor's list, so sorting the caller's list with this comparator does not
     * move the positions used as keys.
     */
    protected List<T> items;

    public DiscountPriorityComparator(DiscountContext context, List<T> items) {
        this.context = context;
        this.items = new ArrayList<>(items);
    }

    @Override
    public int compare(T order1, T order2) {
        int value = couponOrder(order1) - couponOrder(order2);
        if (value != 0)
            return value;

        value = shoppingCardOrder(order1) - shoppingCardOrder(order2);
        if (value != 0)
            return value;

        value = cashCouponOrder(order1) - cashCouponOrder(order2);
        if (value != 0)
            return value;

        return items.indexOf(order1) - items.indexOf(order2);
    }

    /**
     * Qualifying positions are below Integer.MAX_VALUE, so listed snapshots precede unlisted ones;
     * an empty credential list makes every snapshot equal on this key.
     */
    protected int cashCouponOrder(T order) {
        long userGoldenCardUid = order.getCashCoupon().getCashCouponRuleUid();
        if (userGoldenCardUid == 0)
            return Integer.MAX_VALUE;

        List<Long> cashCouponRuleUids = context.getDiscountCredential().getCashCouponRuleUids();
        if (cashCouponRuleUids.size() == 0)
            return Integer.MAX_VALUE;

        if (!cashCouponRuleUids.contains(userGoldenCardUid))
            return Integer.MAX_VALUE;

        return items.indexOf(order);
    }

    protected int couponOrder(T order) {
        long couponUid = order.getCoupon().getUid();
        if (couponUid == 0)
            return Integer.MAX_VALUE;

        Collection<Long> couponUids = context.getDiscountCredential().getCouponUids();
        if (couponUids.size() == 0)
            return Integer.MAX_VALUE;

        if (!couponUids.contains(couponUid))
            return Integer.MAX_VALUE;

        return items.indexOf(order);
    }

    protected int shoppingCardOrder(T order) {
        long cardUid = order.getShoppingCardRule().getShoppingCardRuleUid();
        if (cardUid == 0)
            return Integer.MAX_VALUE;

        Collection<Long> goldenCardUids = context.getDiscountCredential().getShoppingCardRuleUids();
        if (goldenCardUids.size() == 0)
            return Integer.MAX_VALUE;

        if (!goldenCardUids.contains(cardUid))
            return Integer.MAX_VALUE;

        return items.indexOf(order);
    }
}
