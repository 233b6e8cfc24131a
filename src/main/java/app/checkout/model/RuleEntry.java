/*
 * Holds one line of a promotion rule: the product and category uids it targets, a selection rule
 * with its uid, a discount type and two discount values. Fields are read and written one at a time
 * through plain accessors. No value is derived from another.
 */
package app.checkout.model;

import java.math.BigDecimal;

/**
 * 规则明细项：商品与分类编号、商品选择规则及其编号、折扣类型、折扣与折扣价。
 */
public class RuleEntry {
    private long productUid;
    /**
     * The ProductScope object and promotionProductSelectionRuleUid are stored separately. Setting
     * one leaves the other unchanged, so callers must keep them matching.
     */
    private ProductScope promotionProductSelectionRule;
    /**
     * promotionProductSelectionRuleUid and discountType are boxed and may be null. productUid and
     * categoryUid default to 0.
     */
    private Long promotionProductSelectionRuleUid;
    private long categoryUid;
    private Integer discountType;
    /**
     * Either may be null.
     */
    private BigDecimal discount;
    private BigDecimal discountPrice;

    public long getCategoryUid() {
        return categoryUid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public Integer getDiscountType() {
        return discountType;
    }

    public long getProductUid() {
        return productUid;
    }

    public ProductScope getPromotionProductSelectionRule() {
        return promotionProductSelectionRule;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * Any Integer is accepted, including null. Nothing here ties discountType to which of discount
     * or discountPrice is filled.
     */
    public void setDiscountType(Integer discountType) {
        this.discountType = discountType;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setPromotionProductSelectionRule(ProductScope promotionProductSelectionRule) {
        this.promotionProductSelectionRule = promotionProductSelectionRule;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }
}
