/*
 * Describes which products a promotion rule covers and which discounts it blocks. Eight public uid
 * lists hold include and exclude sets by product, category, product tag and brand. They start
 * empty and the getters return the same objects, so callers add to them directly. The private
 * fields hold the rule uid, two schedule strings, a scope type, an enabled flag and boxed
 * not-allow flags, each through plain accessors. getScopeId and getUid both read uid, and
 * getScopeType and getUserId both read userId.
 */
package app.checkout.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景营销规则：包含与排除的商品、分类、商品标签、品牌编号列表及规则属性。
 */
public class PromotionScope {
    /**
     * Public and non-final, so callers may add to, remove from or replace these lists directly.
     * There are no setters for them, and nothing checks that a uid is absent from the matching
     * exclude list.
     */
    public List<Long> includeProductUids = new ArrayList<>();
    public List<Long> excludeProductUids = new ArrayList<>();
    public List<Long> includeCategoryUids = new ArrayList<>();
    public List<Long> excludeCategoryUids = new ArrayList<>();
    public List<Long> includeProductTagUids = new ArrayList<>();
    public List<Long> excludeProductTagUids = new ArrayList<>();
    public List<Long> includeProductBrandUids = new ArrayList<>();
    public List<Long> excludeProductBrandUids = new ArrayList<>();

    /**
     * uid defaults to 0 and userId to 0 until set.
     */
    private long uid;
    /**
     * Stored as raw strings; nothing here parses or checks the cron expression or the excluded
     * date-time.
     */
    private String cronExpression;
    private String excludeDateTime;
    private int userId;
    /**
     * isEnabled returns false until setEnabled(true) is called.
     */
    private boolean enabled;
    /**
     * These boxed flags stay null until set, so callers must tell "not set" apart from 0 before
     * unboxing.
     */
    private Integer manualDiscountNotAllow;
    private Integer isIncludeAll;
    private Integer couponNotAllow;
    private Integer promotionNotAllow;
    private Integer customerDiscountNotAllow;
    private Integer entireDiscountNotAllow;

    public void setManualDiscountNotAllow(Integer manualDiscountNotAllow) {
        this.manualDiscountNotAllow = manualDiscountNotAllow;
    }

    public void setPromotionNotAllow(Integer promotionNotAllow) {
        this.promotionNotAllow = promotionNotAllow;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Integer getCouponNotAllow() {
        return couponNotAllow;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public Integer getCustomerDiscountNotAllow() {
        return customerDiscountNotAllow;
    }

    public Integer getEntireDiscountNotAllow() {
        return entireDiscountNotAllow;
    }

    public List<Long> getExcludeProductBrandUids() {
        return excludeProductBrandUids;
    }

    public List<Long> getExcludeCategoryUids() {
        return excludeCategoryUids;
    }

    public List<Long> getExcludeProductUids() {
        return excludeProductUids;
    }

    public List<Long> getExcludeProductTagUids() {
        return excludeProductTagUids;
    }

    public String getExcludeDateTime() {
        return excludeDateTime;
    }

    public List<Long> getIncludeProductBrandUids() {
        return includeProductBrandUids;
    }

    public List<Long> getIncludeCategoryUids() {
        return includeCategoryUids;
    }

    public List<Long> getIncludeProductUids() {
        return includeProductUids;
    }

    public List<Long> getIncludeProductTagUids() {
        return includeProductTagUids;
    }

    public Integer getIsIncludeAll() {
        return isIncludeAll;
    }

    public Integer getManualDiscountNotAllow() {
        return manualDiscountNotAllow;
    }

    public Integer getPromotionNotAllow() {
        return promotionNotAllow;
    }

    /**
     * Returns the same value as getUid, since both read uid.
     */
    public long getScopeId() {
        return uid;
    }

    /**
     * Reads the same userId field as getUserId, so setUserId changes the scope type too.
     */
    public int getScopeType() {
        return userId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCouponNotAllow(Integer couponNotAllow) {
        this.couponNotAllow = couponNotAllow;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public void setCustomerDiscountNotAllow(Integer customerDiscountNotAllow) {
        this.customerDiscountNotAllow = customerDiscountNotAllow;
    }

    public void setEntireDiscountNotAllow(Integer entireDiscountNotAllow) {
        this.entireDiscountNotAllow = entireDiscountNotAllow;
    }

    public void setExcludeDateTime(String excludeDateTime) {
        this.excludeDateTime = excludeDateTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Boxed like the not-allow flags, so null means the value was never set.
     */
    public void setIsIncludeAll(Integer isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
    }

    public long getUid() {
        return uid;
    }

    public int getUserId() {
        return userId;
    }
}
