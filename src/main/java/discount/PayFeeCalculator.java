/*
 * Works out how shopping cards and prepaid cards cover the basket, in a new PayFeeContext built
 * from the session's items and the credential's cards. In calculate the order of steps matters.
 * The net fee is spread into basketItemExt first, because the allocators' remaining-item amounts
 * add it. Shopping cards are then matched to items by promotion rule, and the amount maps are
 * snapshotted as must amounts. Last, prepaid cards are allocated and each shopping card's can-use
 * and real-use amounts are computed on top of those maps. getPayFeeContext returns null until
 * calculate has run.
 */
package discount;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountCredential;
import cn.garravan.valririo.checkout.vo.PayFeeContext;
import cn.garravan.valririo.checkout.vo.SubjectType;

import app.util2.BasketDiscountHelper;
import app.util2.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

/**
 * 支付费用计算：
 * 先把抹零、服务费和小费分摊到商品，再分摊购物卡金额并记录必须金额，
 * 最后分摊储值卡并计算购物卡的可用与实际使用金额。
 */
public class PayFeeCalculator {
    private PayFeeContext payFeeContext;
    private DiscountContext discountContext;
    private DiscountResult checkoutSession;
    private PrepaidCardAllocator extAllocator;
    private ShoppingCardAllocator cardAllocator;

    public PayFeeCalculator(DiscountContext discountContext, DiscountResult checkoutSession) {
        this.discountContext = discountContext;
        this.checkoutSession = checkoutSession;
        extAllocator = new PrepaidCardAllocator(discountContext, checkoutSession);
        cardAllocator = new ShoppingCardAllocator(discountContext, checkoutSession);
    }

    /**
     * 分摊储值卡，并计算购物卡的可用金额与实际使用金额
     */
    private void distributeDiscounts() {
        extAllocator.allocatePrepaidCards(payFeeContext);
        cardAllocator.computeCardAmounts(payFeeContext);
    }

    /**
     * The copies are new HashMaps, so later allocations into the live maps leave the must
     * snapshots unchanged.
     */
    private void settleMustAmounts() {
        cardAllocator.allocateToItems(payFeeContext);
        payFeeContext.setBasketItemMustAmount(new HashMap<>(payFeeContext.getBasketItemAmount()));
        payFeeContext.setShoppingCardMustAmount(new HashMap<>(payFeeContext.getShoppingCardAmount()));
        payFeeContext.setPrepaidCardMustAmount(new HashMap<>(payFeeContext.getPrepaidCardAmount()));
    }

    /**
     * 按商品原价占比把抹零、服务费和小费分摊到各商品，
     * 最后一个商品承担剩余金额以避免尾差；商品总原价为0时全部记到第一个商品。
     */
    private void allocateFeeToItems() {
        // The net fee is service fee plus tip minus the rounding amount; e.g. rounding 0.3,
        // service fee 5 and tip 2 give 6.7. A zero net fee leaves basketItemExt untouched.
        BigDecimal fee = new BigDecimal(-1).multiply(checkoutSession.getRoundingAmount())
                .add(checkoutSession.getServiceFeeTotal())
                .add(checkoutSession.getTipAmount());
        if (fee.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }
        // 先计算商品总原价
        BigDecimal totalOriginalMoney = BasketDiscountHelper.sumTotalOriginalMoney(null, null, SubjectType.Goods, payFeeContext.getBasketItems());
        if (totalOriginalMoney.compareTo(BigDecimal.ZERO) == 0) {
            if (payFeeContext.getBasketItems().size() > 0) {
                BasketItem basketItem = payFeeContext.getBasketItems().get(0);
                payFeeContext.getBasketItemExt().put(basketItem, fee);
            }
            return;
        }
        BigDecimal remainFee = fee;
        BigDecimal remainOriginalMoney = totalOriginalMoney;
        for (int i = 0; i < payFeeContext.getBasketItems().size(); i++) {
            BasketItem basketItemCurr = payFeeContext.getBasketItems().get(i);
            BigDecimal basketItemOriginalMoney = basketItemCurr.getTotalOriginalMoney(null, null, SubjectType.Goods);
            remainOriginalMoney = remainOriginalMoney.subtract(basketItemOriginalMoney);
            // The item that brings the remaining original money to zero takes the leftover fee, so
            // the shares add up exactly. Example: a fee of 10 over originals 30 and 70 gives the
            // first item 10 × 0.3 = 3 and the second the remaining 7. Later items with zero
            // original money get no entry.
            if (remainOriginalMoney.compareTo(BigDecimal.ZERO) == 0) {
                payFeeContext.getBasketItemExt().put(basketItemCurr, remainFee);
                break;
            }
            BigDecimal basketItemFee = DecimalUtils.roundMoney(fee.multiply(DecimalUtils.scale8(basketItemOriginalMoney.divide(totalOriginalMoney, DecimalUtils.divideScale, RoundingMode.HALF_UP))));
            remainFee = remainFee.subtract(basketItemFee);
            payFeeContext.getBasketItemExt().put(basketItemCurr, basketItemFee);
        }
    }

    public void calculate() {
        DiscountCredential discountCredential = discountContext.getDiscountCredential();
        payFeeContext = new PayFeeContext(checkoutSession.getBasketItems(), discountCredential.getShoppingCards(), discountCredential.getPrepaidCards());
        allocateFeeToItems();
        settleMustAmounts();
        distributeDiscounts();
    }

    public PayFeeContext getPayFeeContext() {
        return payFeeContext;
    }
}
