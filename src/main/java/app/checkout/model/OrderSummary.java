/*
 * Extends OrderSnapshot with redemption promotion data: a requirement type and total amount, a
 * redemption price, a usage limit, flags for same-product limiting and whole multiples, a
 * product-selection rule with its uid, and a list of CartSummary lines. getKind always returns
 * Integer.MAX_VALUE, overriding the base value of 1.
 */
package app.checkout.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderSummary extends OrderSnapshot {
    private boolean limitSameProduct = false;
    private BigDecimal requireTotalAmount;
    /**
     * Boxed, so a null limit is possible.
     */
    private Integer limitTimes;
    /**
     * The summary's own uid, separate from the ids that the inherited components hold.
     */
    private long uid;
    private int requireType;
    private BigDecimal redemptionPrice;
    /**
     * Starts empty. setLines can put in any list, null included, and getLines returns the live
     * list.
     */
    private List<CartSummary> lines = new ArrayList<>();
    private Long promotionProductSelectionRuleUid;
    private boolean wholeMulti = false;

    /**
     * Set independently of promotionProductSelectionRuleUid; nothing here keeps the two
     * consistent.
     */
    private ProductScope promotionProductSelectionRule;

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

    public BigDecimal getRedemptionPrice() {
        return redemptionPrice;
    }

    public void setRedemptionPrice(BigDecimal redemptionPrice) {
        this.redemptionPrice = redemptionPrice;
    }

    public BigDecimal getRequireTotalAmount() {
        return requireTotalAmount;
    }

    public void setRequireTotalAmount(BigDecimal requireTotalAmount) {
        this.requireTotalAmount = requireTotalAmount;
    }

    public int getRequireType() {
        return requireType;
    }

    public void setRequireType(int requireType) {
        this.requireType = requireType;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isLimitSameProduct() {
        return limitSameProduct;
    }

    public void setLimitSameProduct(boolean limitSameProduct) {
        this.limitSameProduct = limitSameProduct;
    }

    public Integer getLimitTimes() {
        return limitTimes;
    }

    public void setLimitTimes(Integer limitTimes) {
        this.limitTimes = limitTimes;
    }

    public List<CartSummary> getLines() {
        return lines;
    }

    public void setLines(List<CartSummary> lines) {
        this.lines = lines;
    }

    public boolean isWholeMulti() {
        return wholeMulti;
    }

    public void setWholeMulti(boolean wholeMulti) {
        this.wholeMulti = wholeMulti;
    }

    @Override
    public int getKind() {
        return Integer.MAX_VALUE;
    }

    /**
     * Writes the same field as setPromotionProductSelectionRuleUid and leaves
     * promotionProductSelectionRule unchanged.
     */
    public void setSelectionRuleId(Long selectionRuleId) {
        this.promotionProductSelectionRuleUid = selectionRuleId;
    }
}
