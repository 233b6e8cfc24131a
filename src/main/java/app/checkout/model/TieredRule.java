/*
 * Holds a tiered discount rule on top of OrderSnapshot. It carries a uid, preferential and
 * discount types, a product selection rule with its uid, a count-scope selection rule with its uid
 * and switch, a same-product limit and a list of LineAmounts tiers. Tiers are added through the
 * list that getItems returns, since that list has no setter. getKind returns Integer.MAX_VALUE for
 * every instance.
 */
package app.checkout.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 梯度折扣规则快照：保存编号、折扣与优惠类型、商品选择规则与计数范围选择规则、梯度明细及相关开关。
 */
public class TieredRule extends OrderSnapshot {
    /**
     * The uids are longs and the types ints, all 0 until set.
     */
    private long uid;
    private long promotionProductSelectionRuleUid;

    private int preferentialType;
    private int discountType;

    /**
     * The ProductScope object and its uid field are set separately, and nothing keeps them in
     * step.
     */
    private ProductScope promotionProductSelectionRule;

    /**
     * An int that stays 0 until set.
     */
    private int limitSameProduct;
    private ProductScope countScopeSelectionRule;

    /**
     * Starts empty and is never replaced, so getItems always returns this same list.
     */
    private List<LineAmounts> items = new ArrayList<>();
    /**
     * Defaults to false. countScopeSelectionRule and its uid are stored whatever this switch
     * holds.
     */
    private boolean openCountScope;
    private long countScopeSelectionRuleUid;

    /**
     * Every TieredRule reports the same fixed kind.
     */
    @Override
    public int getKind() {
        return Integer.MAX_VALUE;
    }

    public ProductScope getCountScopeSelectionRule() {
        return countScopeSelectionRule;
    }

    public long getCountScopeSelectionRuleUid() {
        return countScopeSelectionRuleUid;
    }

    public int getDiscountType() {
        return discountType;
    }

    public int getPreferentialType() {
        return preferentialType;
    }

    public int getLimitSameProduct() {
        return limitSameProduct;
    }

    public List<LineAmounts> getItems() {
        return items;
    }

    public ProductScope getPromotionProductSelectionRule() {
        return promotionProductSelectionRule;
    }

    public long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public long getUid() {
        return uid;
    }

    public boolean isOpenCountScope() {
        return openCountScope;
    }

    public void setCountScopeSelectionRule(ProductScope countScopeSelectionRule) {
        this.countScopeSelectionRule = countScopeSelectionRule;
    }

    public void setCountScopeSelectionRuleUid(long countScopeSelectionRuleUid) {
        this.countScopeSelectionRuleUid = countScopeSelectionRuleUid;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public void setPreferentialType(int preferentialType) {
        this.preferentialType = preferentialType;
    }

    public void setLimitSameProduct(int limitSameProduct) {
        this.limitSameProduct = limitSameProduct;
    }

    public void setOpenCountScope(boolean openCountScope) {
        this.openCountScope = openCountScope;
    }

    public void setPromotionProductSelectionRule(ProductScope promotionProductSelectionRule) {
        this.promotionProductSelectionRule = promotionProductSelectionRule;
    }

    public void setPromotionProductSelectionRuleUid(long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
