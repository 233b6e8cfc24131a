package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Coupon codes of an alliance (partner shop) promotion.
 */
public class AlliancePromotionCode implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> promotionCouponCodeList;

    public List<String> getPromotionCouponCodeList() {
        return promotionCouponCodeList;
    }

}
