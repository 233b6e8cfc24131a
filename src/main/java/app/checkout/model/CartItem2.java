package app.checkout.model;

import java.math.BigDecimal;

/**
 * Wrapper and object fields start null, so callers must check promotionProductSelectionRuleUid,
 * stackableQuantity, promotionProductSelectionRule and both amounts. promotionCashBackUid can be
 * set but is never read in this class.
 */
public class CartItem2 extends OrderSnapshot {
    private long promotionCashBackUid;
    private BigDecimal requireAmount;
    private BigDecimal backAmount;
    private Long promotionProductSelectionRuleUid;
    private Integer stackableQuantity;
    private ProductScope promotionProductSelectionRule;

    public BigDecimal getBackAmount() {
        return backAmount;
    }

    /**
     * Returns the stored reference, not a copy.
     */
    public ProductScope getPromotionProductSelectionRule() {
        return promotionProductSelectionRule;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public BigDecimal getRequireAmount() {
        return requireAmount;
    }

    public Integer getStackableQuantity() {
        return stackableQuantity;
    }

    public void setBackAmount(BigDecimal backAmount) {
        this.backAmount = backAmount;
    }

    public void setPromotionProductSelectionRule(ProductScope promotionProductSelectionRule) {
        this.promotionProductSelectionRule = promotionProductSelectionRule;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public void setRequireAmount(BigDecimal requireAmount) {
        this.requireAmount = requireAmount;
    }

    public void setStackableQuantity(Integer stackableQuantity) {
        this.stackableQuantity = stackableQuantity;
    }

    public void setPromotionCashBackUid(long promotionCashBackUid) {
        this.promotionCashBackUid = promotionCashBackUid;
    }

    public SaleRecord getSaleRecord() {
        return getCashCoupon();
    }

    public boolean hasCoupon() {
        return getCoupon().getUid() > 0L;
    }

    public boolean hasCashCoupon() {
        return hasLoyaltyPoints();
    }

    /**
     * A cash back bound to a coupon or cash coupon is limited by the coupons held.
     */
    public boolean isCouponLimited() {
        return hasCoupon() || hasCashCoupon();
    }
}
