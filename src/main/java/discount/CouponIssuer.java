/*
 * Picks at most one promotion coupon for the checkout and stores it on the shared DiscountResult.
 * applyCoupon first asks shouldRewardCoupon whether a reward is allowed when coupons were already
 * applied. It then loads the sale orders for the user and discount day and orders them either
 * randomly or by value. It takes the first order whose amount and customer requirements hold.
 * calcDiscountedTotal narrows the basket to an order's product selection so that the amount check
 * sees only those items, and createCoupon gives the order a numeric code.
 */
package discount;

import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;

import app.checkout.discount.BasketFilter;
import app.checkout.model.OrderSelection;
import app.checkout.model.SaleOrder;
import app.util2.BasketDiscountHelper;
import app.util2.RandomStringGenerator;
import service.PromotionService;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

class CouponIssuer {
    private DiscountResult session;
    private DiscountContext discountContext;
    private RandomStringGenerator codeGenerator;

    public CouponIssuer(DiscountResult result) {
        // The generator's alphabet is the ten digits, so every coupon code is numeric.
        this.codeGenerator = new RandomStringGenerator("0123456789");
        this.session = result;
        this.discountContext = result.getDiscountContext();
    }

    private Coupon createCoupon(SaleOrder order) {
        Coupon coupon = new Coupon();
        coupon.setPromotionCoupon(order);
        coupon.setCode(this.codeGenerator.randomString(order.getCodeLength()));
        return coupon;
    }

    /**
     * Returns false only when the credential already carries at least one coupon and the per-user
     * switch forbids a reward in that case; otherwise it returns true.
     */
    private boolean shouldRewardCoupon() {
        if (this.hasCoupons()) {
            if (!DiscountSwitch.rewardCouponWhenCouponApplied(this.discountContext.getUserId())) {
                return false;
            }
        }

        return true;
    }

    private BigDecimal calcDiscountedTotal(SaleOrder order, BigDecimal subtotal) {
        // A selection rule uid of 0 means no selection, and the threshold then applies to the
        // subtotal the caller passed in.
        if (order.getPrintingProductSelectionRuleUid() != 0L) {
            OrderSelection selection = PromotionService.getInstance().getOrderSelection(this.discountContext.getUserId(), order.getPrintingProductSelectionRuleUid());
            // Sums only the basket items the selection keeps, so an order can require, say, 100
            // spent on specific products rather than on the whole basket.
            return BasketDiscountHelper.sumTotalMoney(null, null, null, BasketFilter.filterItems(this.session.getBasketItems(), selection));
        } else {
            return subtotal;
        }
    }

    public void applyCoupon() {
        if (!this.shouldRewardCoupon()) {
            return;
        }
        List<SaleOrder> orders = PromotionService.getInstance().getSaleOrders(this.discountContext.getUserId(), this.discountContext.getDiscountDay(), null);
        // With no orders the session coupon is left as it was.
        if (orders.size() <= 0) {
            return;
        }

        // Random mode lets any qualifying order win. Otherwise sortByValue puts the highest
        // required amounts first, so the most demanding threshold the basket meets is chosen.
        if (this.discountContext.isRewardRandomCoupon()) {
            Collections.shuffle(orders);
        } else {
            this.sortByValue(orders);
        }

        // Computed once and reused for every order without a selection rule.
        BigDecimal subtotal = this.session.getSubtotal(null, null, null);
        Iterator iterator = orders.iterator();

        SaleOrder order;
        while (iterator.hasNext()) {
            order = (SaleOrder) iterator.next();
            // With the amount flag set to 1, an order is skipped when its required amount exceeds
            // the total. For example, required 100 against total 80 skips, while 100 against 100
            // passes.
            if (order.getPrintingRequireAmount().intValue() == 1) {
                BigDecimal total = this.calcDiscountedTotal(order, subtotal);
                if (order.getRequiredAmount().compareTo(total) > 0) {
                    continue;
                }
            }

            // Member-only coupons need a customer
            if (order.getPrintingRequireCustomer().intValue() != 1 || this.discountContext.getCustomer().getUid() > 0L) {
                // The break makes the first qualifying order the only coupon set.
                Coupon coupon = this.createCoupon(order);
                this.session.setCoupon(coupon);
                break;
            }
        }
    }

    private boolean hasCoupons() {
        return this.discountContext.getDiscountCredential().getCoupons().size() > 0;
    }

    /**
     * Sort keys: a 0 amount flag or a null required amount gives 0, and otherwise the key is minus
     * the amount times 1000 as an int. Required 50.5 gives -50500 and 20 gives -20000, so the
     * order runs 50.5, then 20, then orders with no requirement. Collections.sort is stable, so
     * equal keys keep their prior order.
     */
    private void sortByValue(List<SaleOrder> orders) {
        Collections.sort(orders, new Comparator<SaleOrder>() {
            private int sortKey(SaleOrder order) {
                if (order.getPrintingRequireAmount().intValue() == 0) {
                    return 0;
                } else {
                    return order.getRequiredAmount() == null ? 0 : order.getRequiredAmount().multiply(BigDecimal.valueOf(1000L)).intValue() * -1;
                }
            }

            @Override
            public int compare(SaleOrder first, SaleOrder second) {
                return this.sortKey(first) - this.sortKey(second);
            }
        });
    }
}
