/*
 * Rewrites discount composites so that part of their discount is reported as income, and flags the
 * session to use its cache when any composite was rewritten. apportionAll walks the session's
 * configurations. When the sale order has open income, apportionConfiguration spreads the summed
 * coupon buy prices over every composite in proportion to its discount money. Otherwise a
 * THIRD_DISCOUNT configuration goes to apportionThirdDiscount, which handles groups with non-zero
 * income amount. Both paths end in applyIncomeShare, which keeps the old figures in the busi
 * fields, writes the reduced ones and pushes the difference to the basket item.
 */
package discount;

import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

import app.util2.DecimalUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.checkout.model.SaleOrder;

/**
 * 折扣分配器
 * <p>
 * 按优惠券买价把折扣收益反向分摊到各个 DiscountComposite 上，
 * 并对有收益金额的第三方折扣组整组回写收益。
 */
public class DiscountApportioner {
    private DiscountContext discountContext;
    private DiscountResult session;

    public DiscountApportioner(DiscountContext discountContext,
                               DiscountResult session) {
        this.discountContext = discountContext;
        this.session = session;
    }

    /**
     * 将优惠券或折扣的收益分摊到折扣明细上
     *
     * @param essential             折扣明细，关联商品与折扣
     * @param couponRealDiscountSum 分摊给该明细的实际收益金额
     */
    private void applyIncomeShare(DiscountComposite essential, BigDecimal couponRealDiscountSum) {
        // The old money, unit price and rate must be copied into the busi fields before the live
        // fields are overwritten below, because the new figures and the basket item delta are both
        // derived from these copies.
        essential.setOpenIncome(true);  // to report where is the discount money from.（业务口径使用）
        essential.setBusiDiscountMoney(essential.getDiscountMoney());
        essential.setBusiDiscountPrice(essential.getDiscountPrice());
        essential.setBusiDiscount(essential.getDiscount());
        // 根据优惠券实际折扣总额调整每项商品的折扣额
        BigDecimal itemRealDiscountSum = essential
                .getBusiDiscountMoney().subtract(couponRealDiscountSum);
        // 实时：折扣金额改写成优惠券实时口径
        essential.setDiscountMoney(itemRealDiscountSum);
        // 实时：折扣单价由折扣总额/数量
        essential.setDiscountPrice(DecimalUtils.scale6(DecimalUtils.divideOrDefault(essential.getDiscountMoney(), essential.getQuantity(), BigDecimal.ZERO)));
        // 实时：折扣率由优惠券实际折扣总和/商品折扣总额
        final BigDecimal DEFAULT_PERCENT = BigDecimal.ONE;
        // The rate is share / busi money × 100, e.g. 8 / 20 × 100 = 40, and ONE is the fallback
        // handed to divideOrDefault. The basket item then gets new minus busi values, i.e. the
        // negated share for money (−8 here) plus the unit price change.
        essential.setDiscount(DecimalUtils.scale8(DecimalUtils.divideOrDefault(couponRealDiscountSum, essential.getBusiDiscountMoney(), DEFAULT_PERCENT).multiply(DecimalUtils.hundred)));
        // 实时：分摊后，需同步折扣差额到商品 BasketItem
        essential.getBasketItem().shareDiscount(
                essential.getDiscountCompositeGroup().getDiscountModel(),
                essential.getDiscountMode(),
                essential.getSubjectType(),
                essential.getDiscountMoney().subtract(essential.getBusiDiscountMoney()),
                essential.getDiscountPrice().subtract(essential.getBusiDiscountPrice()));
    }

    /**
     * Each share except the last is buyPriceSum × composite discount / total discount, rounded by
     * roundMoney. The two running remainders let the final composite absorb the rounding gap, so
     * the shares sum exactly to the buy price sum.
     */
    private void apportionConfiguration(DiscountConfiguration configuration) {
        BigDecimal totalDiscountSum = sumGroupDiscountMoney(configuration);
        BigDecimal couponTotalBuyPrice = sumCouponBuyPrices(configuration, totalDiscountSum);
        BigDecimal remainingTotalDiscount = totalDiscountSum;
        BigDecimal remainingCouponBuyPriceSum = couponTotalBuyPrice;
        List<DiscountCompositeGroup> groups = configuration.getDiscountCompositeGroups();
        for (DiscountCompositeGroup group : groups) {
            List<DiscountComposite> essentials = group.getDiscountComposites();
            for (DiscountComposite essential : essentials) {
                BigDecimal currentDiscountMoney = essential.getDiscountMoney();
                BigDecimal realDiscountMoney;
                // A composite counts as last when the unassigned discount money equals its own.
                // Example: composites 10 and 20 with buy price sum 12. The first gets 12 × 10 / 30
                // = 4, leaving 20 and 8; the second matches 20 and takes the remaining 8.
                if (remainingTotalDiscount.compareTo(currentDiscountMoney) == 0) {
                    // 最后一个商品，使用剩余的优惠券实际折扣总和
                    realDiscountMoney = remainingCouponBuyPriceSum;
                } else {
                    // 按折扣额占比计算当前商品应分摊的实际折扣额
                    realDiscountMoney = DecimalUtils.divideOrDefault(couponTotalBuyPrice.multiply(essential.getDiscountMoney()), totalDiscountSum, BigDecimal.ZERO);
                    realDiscountMoney = DecimalUtils.roundMoney(realDiscountMoney);
                }
                applyIncomeShare(essential, realDiscountMoney);
                remainingTotalDiscount = remainingTotalDiscount.subtract(currentDiscountMoney);
                remainingCouponBuyPriceSum = remainingCouponBuyPriceSum.subtract(realDiscountMoney);
            }
        }
    }

    /**
     * Returns true when any group had a non-zero income amount. The share passed for each
     * composite is its busi discount money as read before applyIncomeShare refreshes the busi
     * fields.
     */
    private boolean apportionThirdDiscount(DiscountConfiguration configuration) {
        boolean used = false;
        List<DiscountCompositeGroup> groups = configuration.getDiscountCompositeGroups();
        for (DiscountCompositeGroup group : groups) {
            BigDecimal incomeAmount = group.getDiscountModel().getThirdDiscount().getIncomeAmount();
            if (incomeAmount.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            used = true;
            List<DiscountComposite> essentials = group.getDiscountComposites();
            for (DiscountComposite essential : essentials) {
                applyIncomeShare(essential, essential.getBusiDiscountMoney());
            }
        }
        return used;
    }

    /**
     * Adds one buy price per used-coupon entry and ignores the mapped discount amounts. The
     * default price (zero when unset) is used when the order forces it or the coupon has none;
     * e.g. coupons priced 5 and null with default 3 sum to 8.
     */
    private BigDecimal sumCouponBuyPrices(DiscountConfiguration configuration, BigDecimal totalDiscountSum) {
        SaleOrder saleOrder = configuration.getConfiguration().getSaleOrder();
        boolean useDefaultBuyPrice = saleOrder.isUseDefaultBuyPrice();
        BigDecimal buyPrice = saleOrder.getDefaultBuyPrice();
        // 未配置默认买价时按0计
        if (null == buyPrice) {
            buyPrice = BigDecimal.ZERO;
        }
        BigDecimal couponBuyPriceSum = BigDecimal.ZERO;
        Map<Coupon, BigDecimal> usedCouponDiscountMoneys = configuration.getUsedCouponDiscountMoneys();
        Set<Map.Entry<Coupon, BigDecimal>> entries = usedCouponDiscountMoneys.entrySet();
        for (Map.Entry<Coupon, BigDecimal> entry : entries) {
            // 统一使用默认买价，或券本身没有买价时，取默认买价
            BigDecimal couponBuyPrice = entry.getKey().getBuyPrice();
            if (useDefaultBuyPrice || null == couponBuyPrice) {
                couponBuyPrice = buyPrice;
            }
            couponBuyPriceSum = couponBuyPriceSum.add(couponBuyPrice);
        }
        return couponBuyPriceSum;
    }

    /**
     * The sum of group totals is both the divisor and the starting remainder in
     * apportionConfiguration, so the last-item match relies on it equalling the sum of the
     * composites' discount money.
     */
    private BigDecimal sumGroupDiscountMoney(DiscountConfiguration configuration) {
        BigDecimal totalDiscountSum = BigDecimal.ZERO;
        List<DiscountCompositeGroup> groups = configuration.getDiscountCompositeGroups();
        for (DiscountCompositeGroup group : groups) {
            BigDecimal groupDiscount = group.getTotalDiscountMoney();
            totalDiscountSum = totalDiscountSum.add(groupDiscount);
        }
        return totalDiscountSum;
    }

    /**
     * Open income takes precedence, and the continue keeps such a configuration out of the
     * third-discount path. useCache is only ever set to true here.
     */
    public void apportionAll() {
        List<DiscountConfiguration> discounts = session.getDiscountConfigurations();
        boolean cache = false;
        for (DiscountConfiguration discount : discounts) {
            // 用途：对券的收益按买价进行反向分摊
            if (discount.getConfiguration().getSaleOrder().isOpenIncome()) {
                apportionConfiguration(discount);
                cache = true;
                continue;
            }
            if (discount.getDiscountModelType() == DiscountModelType.THIRD_DISCOUNT
                    && apportionThirdDiscount(discount)) {
                cache = true;
            }
        }
        // 只要参与过收益分摊，就设置使用缓存
        if (cache) {
            session.setUseCache(true);
        }
    }
}
