/*
 * Extends OrderSnapshot with per-promotion settings: a second-product discount, a same-product
 * limit, a cap on discountable quantity, a product-selection rule with its uid, and a list of
 * ValueHolder product entries. getKind overrides the base value of 1 and works out an int from the
 * quantity cap. The entries list starts empty, has no setter and is handed out directly.
 */
package app.checkout.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MemberOrderSummary extends OrderSnapshot {
    private BigDecimal secondProductDiscount;
    /**
     * Boxed, so it may be null, unlike the boolean field of the same name in OrderSummary.
     */
    private Integer limitSameProduct;
    private BigDecimal maxDiscountableQuantity;
    /**
     * Callers add entries through getEntries, which returns this list itself and not a copy.
     */
    private List<ValueHolder> entries = new ArrayList<>();
    private Long promotionProductSelectionRuleUid;
    private long uid;

    /**
     * Set separately from promotionProductSelectionRuleUid, and nothing here keeps the two in
     * step.
     */
    private ProductScope promotionProductSelectionRule;

    public Integer getLimitSameProduct() {
        return limitSameProduct;
    }

    public ProductScope getPromotionProductSelectionRule() {
        return promotionProductSelectionRule;
    }

    public void setPromotionProductSelectionRule(ProductScope promotionProductSelectionRule) {
        this.promotionProductSelectionRule = promotionProductSelectionRule;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public BigDecimal getMaxDiscountableQuantity() {
        return maxDiscountableQuantity;
    }

    public void setMaxDiscountableQuantity(BigDecimal maxDiscountableQuantity) {
        this.maxDiscountableQuantity = maxDiscountableQuantity;
    }

    public List<ValueHolder> getEntries() {
        return entries;
    }

    public BigDecimal getSecondProductDiscount() {
        return secondProductDiscount;
    }

    public void setSecondProductDiscount(BigDecimal secondProductDiscount) {
        this.secondProductDiscount = secondProductDiscount;
    }

    public void setLimitSameProduct(Integer limitSameProduct) {
        this.limitSameProduct = limitSameProduct;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * A null maxDiscountableQuantity gives Integer.MAX_VALUE. Otherwise intValue drops the fraction, so 12.75
     * gives 12 and -0.5 gives 0. A value outside the int range keeps only its low-order 32 bits.
     */
    @Override
    public int getKind() {
        return maxDiscountableQuantity == null ? Integer.MAX_VALUE : maxDiscountableQuantity.intValue();
    }
}
