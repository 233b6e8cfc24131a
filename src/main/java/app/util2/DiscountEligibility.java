/*
 * Decides whether a discount model may be applied to one basket item by running four checks, each
 * of which can veto it. Promotion names are also mapped to discount model types. An item flagged
 * as fixed price, manual recovery price or virtual fixed price, or marked paid, narrows the
 * allowed models; an item without those flags passes each check.
 */
package app.util2;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

/**
 * 订单优惠模式，检测某项优惠模式可以用于该订单项。
 */
public class DiscountEligibility {

    /**
     * All four checks must pass. For example, a fixed-price paid item with ENTIRE_DISCOUNT is
     * rejected by the fixed-price check, while an unpaid manual-recovery item with
     * PAYMENT_DISCOUNT passes all four.
     */
    public static boolean canApplyDiscount(BasketItem basketItem, DiscountModelType discountModelType) {

        if(!checkFixPrice(basketItem, discountModelType)) {
            return false;
        }

        if(!checkManualRecoveryPrice(basketItem, discountModelType)) {
            return false;
        }

        if(!checkVirtualFixPrice(basketItem, discountModelType)) {
            return false;
        }

        if(!checkPaidState(basketItem, discountModelType)) {
            return false;
        }

        return true;
    }

    /**
     * 检测固定价格
     */
    public static boolean checkFixPrice(BasketItem basketItem, DiscountModelType discountModelType) {

        // 商品不是固定价格
        if(!basketItem.isFixPrice()) {
            return true;
        }

        // 商品是固定价格 客户不影响它
        if(DiscountModelType.CUSTOMER_DISCOUNT == discountModelType) {
            return false;
        }

        // 商品是固定价格 全单减不影响它
        if(DiscountModelType.ENTIRE_DISCOUNT == discountModelType) {
            return false;
        }

        // Fixed-price items still accept every model other than these two.
        return true;
    }

    public static boolean checkManualRecoveryPrice(BasketItem basketItem, DiscountModelType discountModelType) {

        if(!basketItem.isManualRecoveryPrice()) {
            return true;
        }

        // Manual-recovery items accept only ENTIRE_DISCOUNT and PAYMENT_DISCOUNT.
        switch (discountModelType) {

            case ENTIRE_DISCOUNT:       // 全单减
            case PAYMENT_DISCOUNT:      // 支付优惠
                return true;


            default:
                return false;
        }
    }

    public static boolean checkPaidState(BasketItem basketItem, DiscountModelType discountModelType) {

        // State 0 allows every model, state 1 allows only ENTIRE_DISCOUNT, and any other value
        // rejects every model.
        int paidState = basketItem.getPaidState();

        // 商品未支付 大家都能计算它
        if(paidState == 0) {
            return true;
        }

        if(paidState == 1) {

            // 商品已支付 仅全单减还能计算它
            if(DiscountModelType.ENTIRE_DISCOUNT == discountModelType) {
                return true;
            }

        }

        return false;
    }


    public static boolean checkVirtualFixPrice(BasketItem basketItem, DiscountModelType discountModelType) {

        if(!basketItem.isVirtualFixPrice()) {
            return true;
        }

        // Virtual fixed-price items accept ENTIRE_DISCOUNT alone.
        return DiscountModelType.ENTIRE_DISCOUNT == discountModelType;
    }

    public static DiscountModelType fromPromotionName(String name) {

        // Matching is exact and case-sensitive; null and unknown names give NONE. Several names
        // share PROMOTION_PRODUCT_DISCOUNT or PROMOTION_CASH_BACK.
        if(name == null)
            return DiscountModelType.NONE;

        switch (name) {
            case "PrivilegeCardDiscount":
                return DiscountModelType.PROMOTION_PRODUCT_DISCOUNT;
            case "PromotionGradientDiscount":
                return DiscountModelType.PROMOTION_GRADIENT_DISCOUNT;
            case "ShoppingCardProductDiscount":
                return DiscountModelType.PROMOTION_PRODUCT_DISCOUNT;
            case "PromotionWeworkFriendDiscount":
                return DiscountModelType.PROMOTION_PRODUCT_DISCOUNT;
            case "PromotionSecondProductHalfPrice":
                return DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE;
            case "PrivilegeCardCashBack":
                return DiscountModelType.PROMOTION_CASH_BACK;
            case "PromotionCashBack":
                return DiscountModelType.PROMOTION_CASH_BACK;
            case "PromotionProductRedemption":
                return DiscountModelType.PROMOTION_PRODUCT_REDEMPTION;
            case "PromotionGift":
                return DiscountModelType.PROMOTION_GIFT;
            case "SpecialPrice":
                return DiscountModelType.PROMOTION_PRODUCT_DISCOUNT;
            case "PromotionCombo":
                return DiscountModelType.PROMOTION_COMBO;
            case "PromotionProductDiscount":
                return DiscountModelType.PROMOTION_PRODUCT_DISCOUNT;

            default:
                return DiscountModelType.NONE;
        }
    }
}
