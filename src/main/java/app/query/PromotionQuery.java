package app.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Which promotion rules to load. Rules fall in five categories by their use type: plain rules
 * (no coupon), coupon rules, shopping card rules, combo rules (type three) and type four rules
 * (privilege card targets). Each category is either requested whole (its flag) or by uids.
 * The cache and the readers use different names for the same flags and uid sets.
 */
public class PromotionQuery {
    private Integer userId;
    private Date date;
    private boolean applyPassProduct;
    private boolean rulesRequested;
    private boolean couponsRequested;
    private boolean cardsRequested;
    private boolean typeThreeRequested;
    private boolean typeFourRequested;
    private Set<Long> ruleIds = new LinkedHashSet<>();
    private Set<Long> couponIds = new LinkedHashSet<>();
    private Set<Long> cardIds = new LinkedHashSet<>();
    private Set<Long> typeThreeIds = new LinkedHashSet<>();
    private Set<Long> typeFourIds = new LinkedHashSet<>();
    // Copies of the uid sets taken by prepare; the cache removes the uids it already holds.
    private List<Long> missingRuleIds = new ArrayList<>();
    private List<Long> missingCouponIds = new ArrayList<>();
    private List<Long> missingCardIds = new ArrayList<>();
    private List<Long> missingTypeThreeIds = new ArrayList<>();
    private List<Long> missingTypeFourIds = new ArrayList<>();

    /**
     * Takes fresh copies of the requested uids as the missing uids.
     */
    public void prepare() {
        missingRuleIds = new ArrayList<>(ruleIds);
        missingCouponIds = new ArrayList<>(couponIds);
        missingCardIds = new ArrayList<>(cardIds);
        missingTypeThreeIds = new ArrayList<>(typeThreeIds);
        missingTypeFourIds = new ArrayList<>(typeFourIds);
    }

    /**
     * The same uids, date and user with every category flag cleared, so a load by it fetches the
     * listed uids only.
     */
    public PromotionQuery copyWithoutFlags() {
        PromotionQuery copy = new PromotionQuery();
        copy.userId = userId;
        copy.date = date;
        copy.applyPassProduct = applyPassProduct;
        copy.ruleIds = new LinkedHashSet<>(ruleIds);
        copy.couponIds = new LinkedHashSet<>(couponIds);
        copy.cardIds = new LinkedHashSet<>(cardIds);
        copy.typeThreeIds = new LinkedHashSet<>(typeThreeIds);
        copy.typeFourIds = new LinkedHashSet<>(typeFourIds);
        return copy;
    }

    /**
     * Plain rules, the normal promotions, are requested.
     */
    public void setEnabledOnly(boolean enabledOnly) {
        this.rulesRequested = enabledOnly;
    }

    /**
     * Every category is requested.
     */
    public void setIncludeAll(boolean includeAll) {
        this.rulesRequested = includeAll;
        this.couponsRequested = includeAll;
        this.cardsRequested = includeAll;
        this.typeThreeRequested = includeAll;
        this.typeFourRequested = includeAll;
    }

    /**
     * Privilege card rule types are loaded when privilege card targets are asked for.
     */
    public boolean isIncludePrivilegeCard() {
        return typeFourRequested || !typeFourIds.isEmpty();
    }

    public Integer getOwnerId() {
        return userId;
    }

    public Integer getPriceLevel() {
        return userId;
    }

    public Date getDate() {
        return date;
    }

    public void setDiscountDate(Date date) {
        this.date = date;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setApplyPassProduct(boolean applyPassProduct) {
        this.applyPassProduct = applyPassProduct;
    }

    // Plain rules.
    public boolean isRulesRequested() {
        return rulesRequested;
    }

    public boolean isIncludeRulesWithoutCoupon() {
        return rulesRequested;
    }

    public void setRulesRequested(boolean rulesRequested) {
        this.rulesRequested = rulesRequested;
    }

    public Set<Long> getRuleIds() {
        return ruleIds;
    }

    public void setRuleUids(Set<Long> ruleIds) {
        this.ruleIds = ruleIds;
    }

    public Collection<Long> getMissingRuleIds() {
        return missingRuleIds;
    }

    // Coupon rules.
    public boolean isCouponsRequested() {
        return couponsRequested;
    }

    public boolean isAllCoupons() {
        return couponsRequested;
    }

    public void setCouponsRequested(boolean couponsRequested) {
        this.couponsRequested = couponsRequested;
    }

    public Set<Long> getCouponIds() {
        return couponIds;
    }

    public Set<Long> getCouponUids() {
        return couponIds;
    }

    public void setCouponIds(Set<Long> couponIds) {
        this.couponIds = couponIds;
    }

    public Collection<Long> getMissingCouponIds() {
        return missingCouponIds;
    }

    // Shopping card rules.
    public boolean isCardsRequested() {
        return cardsRequested;
    }

    public boolean isAllShoppingCardRules() {
        return cardsRequested;
    }

    public void setCardsRequested(boolean cardsRequested) {
        this.cardsRequested = cardsRequested;
    }

    public Set<Long> getCardIds() {
        return cardIds;
    }

    public Set<Long> getShoppingCardRuleUids() {
        return cardIds;
    }

    public void setShoppingCardRuleUids(Set<Long> cardIds) {
        this.cardIds = cardIds;
    }

    public Collection<Long> getMissingCardIds() {
        return missingCardIds;
    }

    // Combo rules.
    public boolean isTypeThreeRequested() {
        return typeThreeRequested;
    }

    public boolean isAllComboRules() {
        return typeThreeRequested;
    }

    public void setTypeThreeRequested(boolean typeThreeRequested) {
        this.typeThreeRequested = typeThreeRequested;
    }

    public Set<Long> getTypeThreeIds() {
        return typeThreeIds;
    }

    public Set<Long> getComboRuleUids() {
        return typeThreeIds;
    }

    public Collection<Long> getMissingTypeThreeIds() {
        return missingTypeThreeIds;
    }

    // Type four rules: the privilege card targets.
    public boolean isTypeFourRequested() {
        return typeFourRequested;
    }

    public boolean isAllUseType4Rules() {
        return typeFourRequested;
    }

    public void setTypeFourRequested(boolean typeFourRequested) {
        this.typeFourRequested = typeFourRequested;
    }

    public Set<Long> getTypeFourIds() {
        return typeFourIds;
    }

    public Set<Long> getUseType4RuleUids() {
        return typeFourIds;
    }

    public Set<Long> getTargetRuleUids() {
        return typeFourIds;
    }

    public Collection<Long> getMissingTypeFourIds() {
        return missingTypeFourIds;
    }
}
