package app.checkout.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 促销范围：各类适用对象的编号列表及范围属性。
 */
public class PromotionScope {
    /**
     * These lists are public, start empty and have no setters. The fields and the getters expose
     * the same live lists, so a change made through either is seen by both.
     */
    public List<Long> productIds = new ArrayList<>();
    public List<Long> categoryIds = new ArrayList<>();
    public List<Long> brandIds = new ArrayList<>();
    public List<Long> tagIds = new ArrayList<>();
    public List<Long> excludedIds = new ArrayList<>();
    public List<Long> skuIds = new ArrayList<>();
    public List<Long> shopIds = new ArrayList<>();
    public List<Long> memberIds = new ArrayList<>();

    /**
     * scopeId defaults to 0 and scopeType to 0 until set.
     */
    private long scopeId;
    private String scopeName;
    private String scopeCode;
    private int scopeType;
    /**
     * enabled defaults to false.
     */
    private boolean enabled;
    /**
     * These boxed bounds stay null until set, so callers must tell "not set" apart from 0 before
     * unboxing.
     */
    private Integer sortIndex;
    private Integer minQuantity;
    private Integer maxQuantity;
    private Integer minAmount;
    private Integer maxAmount;
    private Integer discountLimit;

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setMinAmount(Integer minAmount) {
        this.minAmount = minAmount;
    }

    public void setScopeId(long scopeId) {
        this.scopeId = scopeId;
    }

    public void setScopeType(int scopeType) {
        this.scopeType = scopeType;
    }

    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public String getScopeName() {
        return scopeName;
    }

    public Integer getMaxAmount() {
        return maxAmount;
    }

    public Integer getDiscountLimit() {
        return discountLimit;
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }

    public List<Long> getTagIds() {
        return tagIds;
    }

    public List<Long> getCategoryIds() {
        return categoryIds;
    }

    public List<Long> getSkuIds() {
        return skuIds;
    }

    public String getScopeCode() {
        return scopeCode;
    }

    public List<Long> getShopIds() {
        return shopIds;
    }

    public List<Long> getBrandIds() {
        return brandIds;
    }

    public List<Long> getProductIds() {
        return productIds;
    }

    public List<Long> getExcludedIds() {
        return excludedIds;
    }

    public Integer getMinQuantity() {
        return minQuantity;
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public Integer getMinAmount() {
        return minAmount;
    }

    public long getScopeId() {
        return scopeId;
    }

    public int getScopeType() {
        return scopeType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setMaxQuantity(Integer maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public void setScopeName(String scopeName) {
        this.scopeName = scopeName;
    }

    public void setMaxAmount(Integer maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setDiscountLimit(Integer discountLimit) {
        this.discountLimit = discountLimit;
    }

    public void setScopeCode(String scopeCode) {
        this.scopeCode = scopeCode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMinQuantity(Integer minQuantity) {
        this.minQuantity = minQuantity;
    }

    public long getUid() {
        return scopeId;
    }

    // The rule's user id is stored as scopeType.
    public int getUserId() {
        return scopeType;
    }
}
