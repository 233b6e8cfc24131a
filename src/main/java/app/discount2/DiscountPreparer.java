/*
 * Prepares coupon-bearing order snapshots for discount calculation. The protected steps drop
 * snapshots outside their time window, with an active coupon, or with a shopping card rule, each
 * editing the given list in place from the back. applyCoupons gathers all positive coupon uids
 * into one query through DiscountCalculator and replaces each snapshot's coupon with the loaded
 * SaleOrder. When none is loaded for a uid, it marks the existing coupon enabled instead.
 */
package app.discount2;

import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.checkout.model.DiscountRule2;
import app.checkout.model.OrderSnapshot;
import app.checkout.model.SaleOrder;
import app.util2.DateFormats;
import discount.DiscountCalculator;

/**
 * 折扣优惠券准备, 获取当前满足的优惠券规则
 */
public class DiscountPreparer {
    /**
     * Duplicate coupon uids collapse in the set and uids of 0 or less are skipped; with nothing
     * left, no query is made and an empty map is returned.
     */
    private <T extends OrderSnapshot> Map<Long, SaleOrder> loadCouponInfos(Integer userId, Date discountDate, List<T> orders) {

        Set<Long> couponOrderRefs = new HashSet<>();
        for (T order : orders) {
            Long couponOrderRef = order.getCoupon().getUid();
            if (couponOrderRef > 0) {
                couponOrderRefs.add(couponOrderRef);
            }
        }
        if (couponOrderRefs.isEmpty()) {
            return new HashMap<>();
        }

        // 查询优惠券的规则信息
        DiscountContext loadContext = new DiscountContext();
        loadContext.setDiscountDate(discountDate);
        loadContext.setUserId(userId);
        List<SaleOrder> couponOrders = DiscountCalculator.getInstance().queryRules(loadContext, couponOrderRefs);

        Map<Long, SaleOrder> casheredOrders = new HashMap<>();
        for (SaleOrder casheredOrder: couponOrders) {
            casheredOrders.put(casheredOrder.getUid(), casheredOrder);
        }

        return casheredOrders;
    }

    // 删除已过期的, 未到生效的, 或者不在生效时段内的
    protected <T extends OrderSnapshot> void removeExpired(Date discountTime, boolean withFuture, List<T> orders) {
        for (int i = orders.size() - 1; i >= 0; --i) {
            T order = orders.get(i);

            // 删除过期
            DiscountRule2 rule = order.getRule();
            if (rule.getEndDatetime() != null && discountTime.compareTo(rule.getEndDatetime()) > 0) {
                orders.remove(i);
                continue;
            }

            // 删除未到生效
            if (!withFuture && rule.getStartDatetime() != null && discountTime.compareTo(rule.getStartDatetime()) < 0) {
                orders.remove(i);
                continue;
            }

            if (!TimeWindowMatcher.matchesWindow(discountTime, rule.getCronExpression(), rule.getExcludeDatetime(), rule.getCronTimeRanges())) {
                orders.remove(i);
            }
        }
    }

    protected <T extends OrderSnapshot> void removeDisabled(boolean includeDisabledCoupons, List<T> orders) {
        if (includeDisabledCoupons) {
            return;
        }

        for (int i = orders.size() - 1; i >= 0; --i) {
            T order = orders.get(i);
            if (order.hasActiveCoupon()) {
                orders.remove(i);
            }
        }
    }

    protected <T extends OrderSnapshot> void removeExcluded(List<T> orders) {

        // 删除赠品
        for (int i = orders.size() - 1; i >= 0; --i) {
            if (orders.get(i).hasShoppingCardRule()) {
                orders.remove(i);
            }
        }
    }

    /**
     * Formats and reparses through DateFormats to drop whatever the date format leaves out;
     * returns null if the formatted text cannot be parsed back.
     */
    protected Date roundToDay(Date discountTime) {
        String str = DateFormats.formatDate(discountTime);
        Date date = null;
        try {
            date = DateFormats.parseDate(str);
        }
        catch (ParseException ex) {
        }
        return date;
    }

    /**
     * Loading first lets one query cover every snapshot; snapshots with no positive coupon uid are
     * left untouched.
     */
    protected <T extends OrderSnapshot> void applyCoupons(Integer userId, Date orderTime, List<T> orders) {
        // 获取运行时优惠券规则
        Map<Long, SaleOrder> couponOrders = loadCouponInfos(userId, orderTime, orders);

        // 填补运行期的优惠券规则
        for (T order : orders) {
            long orderRef = order.getCoupon().getUid();
            if (orderRef <= 0) {
                continue;
            }

            SaleOrder couponOrder = couponOrders.get(orderRef);
            if (couponOrder == null) {
                order.getCoupon().setEnable(1); // 未查到对应券, 也做默认计数
            } else {
                order.setCoupon(couponOrder);
            }
        }
    }
}
