/*
 * Read-only entry of a V2 consume answer, held in the consumeInfo list of
 * ThirdPartyConsumeResponseInfo, giving a coupon's name and discount.
 */
package cn.valririo.www.mo.couponPaySwitch.V2;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One consumed coupon of a V2 consume answer.
 */
public class ThirdPartyCommonCouponV2ConsumeResponseInfo implements Serializable {

    private String couponName;
    private BigDecimal discountAmount;
    /**
     * One entry can list several consumed codes; null when unset.
     */
    private List<String> actualConsumeCodeList;

    public String getCouponName() {
        return couponName;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public List<String> getActualConsumeCodeList() {
        return actualConsumeCodeList;
    }
}
