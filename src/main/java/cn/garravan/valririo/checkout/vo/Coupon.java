package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.Date;

import app.checkout.model.SaleOrder;

/**
 * Coupon value object. The linked SaleOrder (promotion coupon) and promotionCouponUid are set separately, and
 * nothing here keeps them in step.
 */
public class Coupon {
    private BigDecimal buyPrice;
    private String code;
    private Date expiredDate;
    private long promotionCouponUid;
    /**
     * This starts as an empty SaleOrder, so getPromotionCoupon is non-null unless
     * setPromotionCoupon is passed null.
     */
    private SaleOrder promotionCoupon = new SaleOrder();

    public BigDecimal getBuyPrice() {
        return this.buyPrice;
    }

    public String getCode() {
        return this.code;
    }

    public Date getExpiredDate() {
        return this.expiredDate;
    }

    public SaleOrder getPromotionCoupon() {
        return this.promotionCoupon;
    }

    public long getPromotionCouponUid() {
        return this.promotionCouponUid;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExpiredDate(Date expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setPromotionCoupon(SaleOrder promotionCoupon) {
        this.promotionCoupon = promotionCoupon;
    }

    public void setPromotionCouponUid(long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }
}
