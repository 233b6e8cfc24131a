/*
 * Describes which products, categories, suppliers, tags, member levels, customer tags and stores a
 * promotion rule covers, plus flags for exclusion, including children, first-only and enabled.
 * Each id list starts empty, has no setter and is returned live, so callers fill the lists through
 * the getters. Some accessors store into fields under other names, as noted below.
 */
package app.checkout.model;

import java.util.ArrayList;
import java.util.List;

public class ProductScope {
    private long ruleId;
    private boolean withChildren;
    private boolean excludeMode;
    private List<Long> excludedIds = new ArrayList<>();
    private List<Long> tagIds = new ArrayList<>();
    private List<Long> productIds = new ArrayList<>();
    private boolean onlyFirst;
    private List<Long> supplierIds = new ArrayList<>();
    private List<Long> memberLevelIds = new ArrayList<>();
    private List<Long> categoryIds = new ArrayList<>();
    private List<Long> customerTagIds = new ArrayList<>();
    private List<Long> storeIds = new ArrayList<>();
    /**
     * Set to false on purpose, so a new scope is disabled until setEnabled(true) is called.
     */
    private boolean enabled = false;

    public List<Long> getExcludedIds() {
        return excludedIds;
    }

    public List<Long> getSupplierIds() {
        return supplierIds;
    }

    public List<Long> getCategoryIds() {
        return categoryIds;
    }

    public List<Long> getMemberLevelIds() {
        return memberLevelIds;
    }

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public List<Long> getTagIds() {
        return tagIds;
    }

    public List<Long> getProductIds() {
        return productIds;
    }

    public List<Long> getCustomerTagIds() {
        return customerTagIds;
    }

    public long getRuleId() {
        return ruleId;
    }

    public boolean isOnlyFirst() {
        return onlyFirst;
    }

    public void setOnlyFirst(boolean onlyFirst) {
        this.onlyFirst = onlyFirst;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isWithChildren() {
        return withChildren;
    }

    public boolean isExcludeMode() {
        return excludeMode;
    }

    public void setWithChildren(boolean withChildren) {
        this.withChildren = withChildren;
    }

    public void setExcludeMode(boolean excludeMode) {
        this.excludeMode = excludeMode;
    }

    public void setRuleId(long ruleId) {
        this.ruleId = ruleId;
    }

    // Excluded product uids, read by DiscountItemFilter from categoryIds.
    public List<Long> getExcludedProductIds() {
        return categoryIds;
    }

    /**
     * Writes excludeMode, so isExcludeMode returns the value passed here.
     */
    public void setHasTypeOneRecord(boolean hasTypeOneRecord) {
        this.excludeMode = hasTypeOneRecord;
    }

    /**
     * Writes onlyFirst, so isOnlyFirst returns the value passed here.
     */
    public void setHasTypeTwoRecord(boolean hasTypeTwoRecord) {
        this.onlyFirst = hasTypeTwoRecord;
    }
}
