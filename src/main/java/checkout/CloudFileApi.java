package checkout;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyCommonCouponV2ConsumeResponseInfo;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo;

import java.math.BigDecimal;
import java.util.List;

/**
 * Discounts of third-party coupons consumed as a payment.
 */
public class CloudFileApi {

    /**
     * The discount of the consumed coupons: the sum of their prepared discount amounts. Unless
     * allowOverTotal is set, it is capped at the products' total.
     */
    public static BigDecimal calcConsumeCouponDiscount(List<ConsumeCouponResponseDTO> consumeCoupons, List<Product> products, boolean allowOverTotal) {
        BigDecimal discount = BigDecimal.ZERO;
        if (consumeCoupons != null) {
            for (ConsumeCouponResponseDTO coupon : consumeCoupons) {
                if (coupon.getPrepareCouponResponseDTOs() == null) {
                    continue;
                }
                for (PrepareCouponResponseDTO resp : coupon.getPrepareCouponResponseDTOs()) {
                    if (resp.getDiscountAmount() != null) {
                        discount = discount.add(resp.getDiscountAmount());
                    }
                }
            }
        }
        return allowOverTotal ? discount : capAtTotal(discount, products);
    }

    /**
     * The same for coupons of the second coupon interface, capped at the products' total.
     */
    public static BigDecimal calcConsumeCouponV2Discount(List<ThirdPartyConsumeResponseInfo> consumeCouponV2s, List<Product> products) {
        BigDecimal discount = BigDecimal.ZERO;
        if (consumeCouponV2s != null) {
            for (ThirdPartyConsumeResponseInfo coupon : consumeCouponV2s) {
                if (coupon.getConsumeInfo() == null) {
                    continue;
                }
                for (ThirdPartyCommonCouponV2ConsumeResponseInfo resp : coupon.getConsumeInfo()) {
                    if (resp.getDiscountAmount() != null) {
                        discount = discount.add(resp.getDiscountAmount());
                    }
                }
            }
        }
        return capAtTotal(discount, products);
    }

    /**
     * Coupons issued by this store (source type 0) are not reported back; other sources are.
     */
    public static boolean isSyncableSourceType(int sourceType) {
        return sourceType > 0;
    }

    private static BigDecimal capAtTotal(BigDecimal discount, List<Product> products) {
        if (products == null) {
            return discount;
        }
        BigDecimal total = BigDecimal.ZERO;
        for (Product product : products) {
            if (product.getAmount() != null) {
                total = total.add(product.getAmount());
            }
        }
        return discount.compareTo(total) > 0 ? total : discount;
    }
}
