/*
 * Tracks one discount's share on one basket item within a DiscountCompositeGroup: the credential
 * money and price the discount is measured against, the discount amount and rate, and customer
 * points. When a basket item is split or merged by quantity, splitByQuantity and mergeByQuantity
 * work in three steps. They record the amount left after discount, recompute the credentials from
 * the new items, then reset the discount by calculateType so that the money cut, the final money,
 * the final price or the rate carries over. bind and unbind keep the composite listed in both its
 * group and its basket item. mergeGroup folds another group into this one.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import app.util2.BasketDiscountHelper;
import app.util2.DecimalUtils;

public class DiscountComposite implements Cloneable {

    /**
     * Snapshot of credential minus discount, taken before the credentials are recomputed, so that
     * MoneyAfter and Price composites can keep that final amount after the base changes.
     */
    private class BeforeState {
        private BigDecimal discountedMoney;
        private BigDecimal discountedPrice;

        private BeforeState() {
        }

        public BigDecimal getDiscountedMoney() {
            return this.discountedMoney;
        }

        public BigDecimal getDiscountedPrice() {
            return this.discountedPrice;
        }

        public void setDiscountedMoney(BigDecimal discountedMoney) {
            this.discountedMoney = discountedMoney;
        }

        public void setDiscountedPrice(BigDecimal discountedPrice) {
            this.discountedPrice = discountedPrice;
        }
    }

    private transient BasketItem basketItem;
    /**
     * Amounts start at zero rather than null, so the add and subtract calls in merge and split
     * work on a newly built composite; the enum-typed fields stay null until set.
     */
    private BigDecimal busiDiscount = BigDecimal.ZERO;
    private BigDecimal busiDiscountMoney = BigDecimal.ZERO;
    private BigDecimal busiDiscountPrice = BigDecimal.ZERO;
    private CalculateType calculateType;
    private BigDecimal credentialMoney = BigDecimal.ZERO;
    private BigDecimal credentialPrice = BigDecimal.ZERO;
    private BigDecimal customerPoint = BigDecimal.ZERO;
    private long customerPrivilegeCardItemId;
    private long customerPrivilegeCardUid;
    private BigDecimal discount = BigDecimal.ZERO;
    private transient DiscountCompositeGroup discountCompositeGroup;
    private DiscountMode discountMode;
    private BigDecimal discountMoney = BigDecimal.ZERO;
    private BigDecimal discountPrice = BigDecimal.ZERO;
    private DiscountType discountType;
    private boolean isOpenIncome = false;
    /**
     * Cached by getMatchKey on its first call; splitBaseByQuantity copies it straight to the new
     * part.
     */
    private String matchKey;
    private BigDecimal moneyFromCustomerPoint = BigDecimal.ZERO;
    private BigDecimal quantity = BigDecimal.ZERO;
    private SubjectType subjectType;

    public DiscountComposite(DiscountCompositeGroup discountCompositeGroup, BasketItem basketItem) {
        this.discountCompositeGroup = discountCompositeGroup;
        this.basketItem = basketItem;
    }

    /**
     * The price comes from this composite alone, while the money adds both composites' discounted
     * money. Example: this has credentialMoney 100 and discountMoney 20, the other has 50 and 10,
     * so the merged discounted money is 80 + 40 = 120.
     */
    private BeforeState getBeforeStateOfMerge(BasketItem basketItem, DiscountComposite discountComposite) {
        BeforeState beforeState = new BeforeState();
        beforeState.setDiscountedPrice(this.credentialPrice.subtract(this.discountPrice));
        beforeState.setDiscountedMoney(this.credentialMoney.subtract(this.discountMoney).add(discountComposite.credentialMoney.subtract(discountComposite.discountMoney)));
        return beforeState;
    }

    private BeforeState getBeforeStateOfSplit(BasketItem basketItem) {
        BeforeState beforeState = new BeforeState();
        beforeState.setDiscountedPrice(this.credentialPrice.subtract(this.discountPrice));
        beforeState.setDiscountedMoney(this.credentialMoney.subtract(this.discountMoney));
        return beforeState;
    }

    /**
     * Resets the discount after the base has grown. Money adds the two discount sums. MoneyAfter
     * keeps the combined final money, so with the 120 above and a new credentialMoney of 150 the
     * discount becomes 30. Price keeps this composite's discounted price. Any other calculateType,
     * null included, goes to applyDiscountFromPrice.
     */
    private void mergeBusiByQuantity(BasketItem basketItem, DiscountComposite discountComposite, BeforeState beforeState) {
        if (this.calculateType == CalculateType.Money) {
            this.discountMoney = this.discountMoney.add(discountComposite.discountMoney);
            BasketDiscountHelper.deriveDiscountFromMoney(this);
        } else if (this.calculateType == CalculateType.MoneyAfter) {
            this.discountMoney = this.credentialMoney.subtract(beforeState.getDiscountedMoney());
            BasketDiscountHelper.deriveDiscountFromMoney(this);
        } else if (this.calculateType == CalculateType.Price) {
            this.discountPrice = this.credentialPrice.subtract(beforeState.getDiscountedPrice());
            BasketDiscountHelper.deriveDiscountFromPrice(this);
        } else {
            BasketDiscountHelper.applyDiscountFromPrice(this);
        }
    }

    /**
     * Builds the split-off part with the same group, key and types and the split item's quantity.
     * It takes that quantity off this composite and recomputes each credential from its own item.
     * The result is not yet in the group or item lists; bind adds it.
     */
    private DiscountComposite splitBaseByQuantity(BasketItem splitItem, BasketItem remainingItem) {
        DiscountComposite discountComposite = new DiscountComposite(this.discountCompositeGroup, splitItem);
        discountComposite.matchKey = this.matchKey;
        discountComposite.setDiscountType(this.discountType);
        discountComposite.setDiscountMode(this.discountMode);
        discountComposite.setSubjectType(this.subjectType);
        discountComposite.setCalculateType(this.calculateType);
        discountComposite.setQuantity(splitItem.getQuantity());
        // From here on this.quantity holds only the remaining quantity, which splitByQuantity
        // relies on when it derives the ratio.
        this.quantity = this.quantity.subtract(discountComposite.quantity);
        discountComposite.setCredentialMoney(splitItem.getTotalMoney(this.discountCompositeGroup.getDiscountModel(), this.discountMode, this.subjectType));
        discountComposite.setCredentialPrice(splitItem.getTotalPrice(this.discountCompositeGroup.getDiscountModel(), this.discountMode, this.subjectType));
        this.credentialMoney = remainingItem.getTotalMoney(this.discountCompositeGroup.getDiscountModel(), this.discountMode, this.subjectType);
        this.credentialPrice = remainingItem.getTotalPrice(this.discountCompositeGroup.getDiscountModel(), this.discountMode, this.subjectType);
        return discountComposite;
    }

    /**
     * Shares the discount between the two parts by calculateType. The split part takes its rounded
     * share first and this one keeps the rest, so rounding loses nothing.
     */
    private void splitBusiByQuantity(BasketItem splitItem, BasketItem remainingItem, DiscountComposite discountComposite, BeforeState beforeState, BigDecimal ratio) {
        if (this.calculateType == CalculateType.Money) {
            // Money example: discountMoney 30 and ratio 0.25 give the split part about 7.5, and
            // this part keeps the remaining 22.5.
            discountComposite.setDiscountMoney(DecimalUtils.roundMoney(this.discountMoney.multiply(ratio)));
            BasketDiscountHelper.deriveDiscountFromMoney(discountComposite);
            this.discountMoney = this.discountMoney.subtract(discountComposite.getDiscountMoney());
            BasketDiscountHelper.deriveDiscountFromMoney(this);
        } else if (this.calculateType == CalculateType.MoneyAfter) {
            // MoneyAfter splits the final money instead. Example: 120 discounted money before the
            // split and ratio 0.25 give 30. A split credential of 40 then means a discount of 10,
            // and a remaining credential of 110 leaves a final 90, so a discount of 20.
            BigDecimal splitDiscountedMoney = DecimalUtils.roundMoney(beforeState.getDiscountedMoney().multiply(ratio));
            discountComposite.setDiscountMoney(discountComposite.getCredentialMoney().subtract(splitDiscountedMoney));
            BasketDiscountHelper.deriveDiscountFromMoney(discountComposite);
            this.discountMoney = this.credentialMoney.subtract(beforeState.getDiscountedMoney().subtract(splitDiscountedMoney));
            BasketDiscountHelper.deriveDiscountFromMoney(this);
        } else if (this.calculateType == CalculateType.Price) {
            // Price keeps the same discounted price on both parts; each part's discount is its own
            // credential price minus that value.
            discountComposite.setDiscountPrice(discountComposite.getCredentialPrice().subtract(beforeState.getDiscountedPrice()));
            BasketDiscountHelper.deriveDiscountFromPrice(discountComposite);
            this.discountPrice = this.credentialPrice.subtract(beforeState.getDiscountedPrice());
            BasketDiscountHelper.deriveDiscountFromPrice(this);
        } else {
            // Any other calculateType copies the rate to the new part and re-applies it on both
            // parts.
            discountComposite.setDiscount(this.discount);
            BasketDiscountHelper.applyDiscountFromPrice(discountComposite);
            BasketDiscountHelper.applyDiscountFromPrice(this);
        }
    }

    /**
     * Adds this composite to the group's list and to the basket item's list, at most once each, so
     * a second call adds nothing.
     */
    public void bind() {
        List<DiscountComposite> discountComposites = this.discountCompositeGroup.getDiscountComposites();
        if (!discountComposites.contains(this)) {
            discountComposites.add(this);
        }
        List<DiscountComposite> itemDiscountComposites = this.basketItem.getDiscountComposites();
        if (!itemDiscountComposites.contains(this)) {
            itemDiscountComposites.add(this);
        }
    }

    /**
     * Builds the key once from discountType, calculateType, discountMode and subjectType, each
     * followed by ';', and adds the rate for PROMOTION_GRADIENT_DISCOUNT. The key is then cached,
     * so changing those fields later leaves it as it was. Null fields appear as the text null.
     */
    public String getMatchKey() {
        if (this.matchKey == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.discountType);
            sb.append(";");
            sb.append(this.calculateType);
            sb.append(";");
            sb.append(this.discountMode);
            sb.append(";");
            sb.append(this.subjectType);
            sb.append(";");
            if (this.discountType == DiscountType.PROMOTION_GRADIENT_DISCOUNT) {
                sb.append(this.discount);
                sb.append(";");
            }
            this.matchKey = sb.toString();
        }
        return this.matchKey;
    }

    /**
     * A null argument matches anything. For a non-null argument, this composite's own discountMode
     * or subjectType must be set, because equals is called on it.
     */
    public boolean match(DiscountMode discountMode, SubjectType subjectType) {
        if ((discountMode != null && !this.discountMode.equals(discountMode)) || (subjectType != null && !this.subjectType.equals(subjectType))) {
            return false;
        }
        return true;
    }

    /**
     * Both credentials are recomputed from basketItem, so it must be the item that holds the
     * combined quantity; the other composite's group is then folded in.
     */
    public void mergeBaseByQuantity(BasketItem basketItem, DiscountComposite discountComposite) {
        this.quantity = this.quantity.add(discountComposite.getQuantity());
        this.credentialMoney = basketItem.getTotalMoney(this.discountCompositeGroup.getDiscountModel(), this.discountMode, this.subjectType);
        this.credentialPrice = basketItem.getTotalPrice(this.discountCompositeGroup.getDiscountModel(), this.discountMode, this.subjectType);
        mergeGroup(discountComposite);
    }

    public void mergeByQuantity(BasketItem basketItem, DiscountComposite discountComposite) {
        // Must be taken first, while both credentials still hold their old values, because
        // mergeBaseByQuantity overwrites them.
        BeforeState beforeStateOfMerge = getBeforeStateOfMerge(basketItem, discountComposite);
        mergeBaseByQuantity(basketItem, discountComposite);
        mergeBusiByQuantity(basketItem, discountComposite, beforeStateOfMerge);
        // These are plain sums; the other composite's own values are left unchanged.
        this.busiDiscountMoney = this.busiDiscountMoney.add(discountComposite.busiDiscountMoney);
        this.customerPoint = this.customerPoint.add(discountComposite.customerPoint);
        this.moneyFromCustomerPoint = this.moneyFromCustomerPoint.add(discountComposite.moneyFromCustomerPoint);
    }

    /**
     * Does nothing when both share one group. Otherwise it moves the other group's use count, its
     * composites (pointing each one at this group), its expected rule items and its privilege-card
     * discount money into this group. The other group is left empty, with a zero count and zero
     * money.
     */
    public void mergeGroup(DiscountComposite discountComposite) {
        if (this.discountCompositeGroup != discountComposite.getDiscountCompositeGroup()) {
            DiscountCompositeGroup otherGroup = discountComposite.getDiscountCompositeGroup();
            this.discountCompositeGroup.addUseCount(otherGroup.getUseCount());
            otherGroup.setUseCount(0);
            Iterator<DiscountComposite> compositeIterator = otherGroup.getDiscountComposites().iterator();
            while (compositeIterator.hasNext()) {
                DiscountComposite composite = compositeIterator.next();
                composite.setDiscountCompositeGroup(this.discountCompositeGroup);
                this.discountCompositeGroup.addDiscountComposite(composite);
            }
            otherGroup.getDiscountComposites().clear();
            Iterator<ExpectedMatchedRuleItem> ruleItemIterator = otherGroup.getExpectedRuleItems().iterator();
            while (ruleItemIterator.hasNext()) {
                this.discountCompositeGroup.addExpectedRuleItem(ruleItemIterator.next());
            }
            otherGroup.getExpectedRuleItems().clear();
            this.discountCompositeGroup.addPrivilegeCardDiscountMoney(otherGroup.getPrivilegeCardDiscountMoney());
            otherGroup.setPrivilegeCardDiscountMoney(BigDecimal.ZERO);
        }
    }

    public DiscountComposite splitByQuantity(BasketItem splitItem, BasketItem remainingItem, BigDecimal ratio) {
        // Taken before splitBaseByQuantity replaces this composite's credentials with the
        // remaining item's.
        BeforeState beforeStateOfSplit = getBeforeStateOfSplit(remainingItem);
        DiscountComposite splitBaseByQuantity = splitBaseByQuantity(splitItem, remainingItem);
        // By now this.quantity is the remaining quantity, so adding the split quantity back gives
        // the original. Example: 4 units with 1 split off leave 3, so the ratio is 1 / (3 + 1) =
        // 0.25. divideOrDefault is given zero as its default.
        if (ratio == null) {
            ratio = DecimalUtils.divideOrDefault(splitItem.getQuantity(), this.quantity.add(splitItem.getQuantity()), BigDecimal.ZERO);
        }
        splitBusiByQuantity(splitItem, remainingItem, splitBaseByQuantity, beforeStateOfSplit, ratio);
        // Points and point money are split the same way: the split part takes its scaled, rounded
        // share and this one keeps the rest, so the two still add up to the old totals.
        splitBaseByQuantity.setCustomerPoint(DecimalUtils.scale2(this.customerPoint.multiply(ratio)));
        splitBaseByQuantity.setMoneyFromCustomerPoint(DecimalUtils.roundMoney(this.moneyFromCustomerPoint.multiply(ratio)));
        this.customerPoint = this.customerPoint.subtract(splitBaseByQuantity.getCustomerPoint());
        this.moneyFromCustomerPoint = this.moneyFromCustomerPoint.subtract(splitBaseByQuantity.getMoneyFromCustomerPoint());
        return splitBaseByQuantity;
    }

    /**
     * Removes this composite from both lists. bind adds at most one entry to each, so one remove
     * per list takes it out.
     */
    public void unbind() {
        this.discountCompositeGroup.getDiscountComposites().remove(this);
        this.basketItem.getDiscountComposites().remove(this);
    }

    /**
     * Shallow copy: the basket item, the group and the BigDecimal values are shared with the
     * original, and the copy is in neither list until bind is called.
     */
    @Override
    public DiscountComposite clone() {
        try {
            return (DiscountComposite) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Points per unit: the total is divided by quantity at DecimalUtils.divideScale, rounded half
     * up, then passed through scale2. A zero quantity makes divide throw ArithmeticException.
     * Example: 10 points over 4 units give 2.5.
     */
    public BigDecimal getAppliedCustomerPoint() {
        return DecimalUtils.scale2(this.customerPoint.divide(this.quantity, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * The same per-unit division applied to point money, finished with roundMoney; a zero quantity
     * throws here as well.
     */
    public BigDecimal getAppliedMoneyFromCustomerPoint() {
        return DecimalUtils.roundMoney(this.moneyFromCustomerPoint.divide(this.quantity, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP));
    }

    public BasketItem getBasketItem() {
        return this.basketItem;
    }

    public BigDecimal getBusiDiscount() {
        return this.busiDiscount;
    }

    public BigDecimal getBusiDiscountMoney() {
        return this.busiDiscountMoney;
    }

    public BigDecimal getBusiDiscountPrice() {
        return this.busiDiscountPrice;
    }

    public CalculateType getCalculateType() {
        return this.calculateType;
    }

    public BigDecimal getCredentialMoney() {
        return this.credentialMoney;
    }

    public BigDecimal getCredentialPrice() {
        return this.credentialPrice;
    }

    public BigDecimal getCustomerPoint() {
        return this.customerPoint;
    }

    public long getCustomerPrivilegeCardItemId() {
        return this.customerPrivilegeCardItemId;
    }

    public long getCustomerPrivilegeCardUid() {
        return this.customerPrivilegeCardUid;
    }

    public BigDecimal getDiscount() {
        return this.discount;
    }

    public DiscountCompositeGroup getDiscountCompositeGroup() {
        return this.discountCompositeGroup;
    }

    public DiscountMode getDiscountMode() {
        return this.discountMode;
    }

    public BigDecimal getDiscountMoney() {
        return this.discountMoney;
    }

    public BigDecimal getDiscountPrice() {
        return this.discountPrice;
    }

    public DiscountType getDiscountType() {
        return this.discountType;
    }

    /**
     * Business discount money minus discount money, for example 30 - 25 = 5; the result is
     * negative when the discount money is the larger.
     */
    public BigDecimal getFinaOffsetMoney() {
        return this.busiDiscountMoney.subtract(this.discountMoney);
    }

    public BigDecimal getMoneyFromCustomerPoint() {
        return this.moneyFromCustomerPoint;
    }

    /**
     * This getter and the next three read through the group's discount model and its promotion
     * rule configuration, so each one needs every link in that chain to be set.
     */
    public Long getPointExchangeRuleUid() {
        return this.discountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration().getPointExchangeRule().getUid();
    }

    public Long getPromotionCouponUid() {
        return this.discountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration().getPromotionCoupon().getUid();
    }

    public Long getPromotionRuleUid() {
        return this.discountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUid();
    }

    public Long getPromotionRuleUserId() {
        return this.discountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUserId();
    }

    public BigDecimal getQuantity() {
        return this.quantity;
    }

    public SubjectType getSubjectType() {
        return this.subjectType;
    }

    public ThirdDiscount getThirdDiscount() {
        return this.discountCompositeGroup.getDiscountModel().getThirdDiscount();
    }

    public boolean isOpenIncome() {
        return this.isOpenIncome;
    }

    public void setBasketItem(BasketItem basketItem) {
        this.basketItem = basketItem;
    }

    public void setBusiDiscount(BigDecimal busiDiscount) {
        this.busiDiscount = busiDiscount;
    }

    public void setBusiDiscountMoney(BigDecimal busiDiscountMoney) {
        this.busiDiscountMoney = busiDiscountMoney;
    }

    public void setBusiDiscountPrice(BigDecimal busiDiscountPrice) {
        this.busiDiscountPrice = busiDiscountPrice;
    }

    public void setCalculateType(CalculateType calculateType) {
        this.calculateType = calculateType;
    }

    public void setCredentialMoney(BigDecimal credentialMoney) {
        this.credentialMoney = credentialMoney;
    }

    public void setCredentialPrice(BigDecimal credentialPrice) {
        this.credentialPrice = credentialPrice;
    }

    public void setCustomerPoint(BigDecimal customerPoint) {
        this.customerPoint = customerPoint;
    }

    public void setCustomerPrivilegeCardItemId(long customerPrivilegeCardItemId) {
        this.customerPrivilegeCardItemId = customerPrivilegeCardItemId;
    }

    public void setCustomerPrivilegeCardUid(long customerPrivilegeCardUid) {
        this.customerPrivilegeCardUid = customerPrivilegeCardUid;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setDiscountCompositeGroup(DiscountCompositeGroup discountCompositeGroup) {
        this.discountCompositeGroup = discountCompositeGroup;
    }

    public void setDiscountMode(DiscountMode discountMode) {
        this.discountMode = discountMode;
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setDiscountType(DiscountType discountType) {
        this.discountType = discountType;
    }

    public void setMoneyFromCustomerPoint(BigDecimal moneyFromCustomerPoint) {
        this.moneyFromCustomerPoint = moneyFromCustomerPoint;
    }

    public void setOpenIncome(boolean isOpenIncome) {
        this.isOpenIncome = isOpenIncome;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setSubjectType(SubjectType subjectType) {
        this.subjectType = subjectType;
    }
}
