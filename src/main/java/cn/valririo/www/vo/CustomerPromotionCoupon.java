/*
 * Holds a coupon a customer has: the uid of the coupon definition, the coupon code, an int kind,
 * an expiry date as text and the linked SdkPromotionCoupon object. The original coupon code and
 * number have getters only, so code using this class can read them but not assign them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A coupon a customer holds, with its code and the coupon kind.
 */
public class CustomerPromotionCoupon implements Serializable {
    private static final long serialVersionUID = 1L;

    private long promotionCouponUid;
    private String code;
    private int type;
    /**
     * The expiry is a String, not a date type, so any comparison on it is a text comparison unless
     * the caller parses it.
     */
    private String expiredDate;
    private String originalCouponCode;
    private String originalCouponNo;
    /**
     * Both promotionCouponUid and this object refer to the coupon definition. Their setters are
     * independent and do not keep the two in step.
     */
    private SdkPromotionCoupon promotionCoupon;

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public String getOriginalCouponCode() {
        return originalCouponCode;
    }

    public String getOriginalCouponNo() {
        return originalCouponNo;
    }

    public SdkPromotionCoupon getPromotionCoupon() {
        return promotionCoupon;
    }

    public void setPromotionCoupon(SdkPromotionCoupon promotionCoupon) {
        this.promotionCoupon = promotionCoupon;
    }

}
