/*
 * Decides which basket items a discount group may take when promotion coupon rules make discounts
 * exclude one another. selectItemsForGroup first runs passesExclusions, which tests the group in
 * single mode against every competing group carrying a rule uid. It then keeps items whose
 * existing composites each pass isCompatiblePair in pair mode. For each pair, classifyEntry finds
 * which side of a rule the target fills, the other group must fill the opposite side, and a tier
 * check over the rule's details gives the answer. Blocking uses hasMatchingTier and allowing uses
 * its exact opposite, hasExcludingTier.
 */
package app.discount2;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;

import java.util.ArrayList;
import java.util.List;

import app.checkout.model.DiscountDetail;
import app.checkout.model.DiscountRule2;
import app.checkout.model.PromotionCoupon;
import app.util2.DiscountEligibility;
import service.PromotionService;

/**
 * 商品互斥打折
 */
public class ExclusiveDiscountCalculator extends BasketItemMatcher {
    /**
     * LEFT means the group meets the rule's promotion model type and rule uid; RIGHT means it
     * meets the super promotion model type and per-item flag.
     */
    public enum MatchSide {
        NONE,
        LEFT,
        RIGHT
    }

    /**
     * Mode 1 counts every detail and treats every rule as single-tier; mode 2 counts only details
     * and rules whose level type is 2.
     */
    private int singleMode = 1;
    private int pairMode = 2;

    private List<PromotionCoupon> rules;

    public ExclusiveDiscountCalculator(DiscountContext context, List<BasketItem> items, List<DiscountCompositeGroup> groups) {
        super(context, items, groups);

        PromotionService promotionService = PromotionService.getInstance();
        rules = promotionService.queryPromotionCoupons(context.getUserId(), context.getDiscountDay(), null);
    }

    private boolean isMatchingTier(DiscountDetail detail, int mode) {
        if (mode == singleMode) {
            return true;
        }
        return detail.getLevelType() == 2;
    }

    private boolean matchesTierValue(DiscountCompositeGroup group, DiscountDetail detail) {
        return group.getDiscountModel().getPromotionRuleConfiguration().getRule().getRuleId() == detail.getPromotionRuleUid();
    }

    private boolean matchesRuleEntry(DiscountCompositeGroup group, PromotionCoupon rule) {
        DiscountModel discountModel = group.getDiscountModel();
        if (discountModel.getDiscountModelType() != rule.getPromotionModelType())
            return false;

        long promotionRuleUid = rule.getPromotionRuleUid();

        long ruleId = discountModel.getPromotionRuleConfiguration().getRule().getRuleId();
        return promotionRuleUid == 0 || ruleId == promotionRuleUid;
    }

    /**
     * Matches when the group's type is the super promotion type and its rule's per-item flag
     * equals the rule's ends-with-coupon flag.
     */
    private boolean matchesFlagRule(DiscountCompositeGroup group, PromotionCoupon rule) {
        DiscountModel discountModel = group.getDiscountModel();
        DiscountRule2 discountRule = discountModel.getPromotionRuleConfiguration().getRule();

        if (discountModel.getDiscountModelType() == rule.getSuperPromotionModelType()) {
            if (rule.isSuperPromotionTypeEndsWithCoupon()) {
                if (discountRule.isPerItem())
                    return true;
            } else if (!discountRule.isPerItem())
                return true;
        }

        return false;
    }

    /**
     * With no competing groups this passes, since nothing can block and allGroupsAllowed accepts
     * an empty list. Otherwise no rule may block the group against any competing group, and every
     * competing group must be allowed; a pair neither blocked nor allowed fails.
     */
    private boolean passesExclusions(DiscountCompositeGroup group) {
        if (!hasRuleUid(group))
            return true;

        List<DiscountCompositeGroup> competingGroups = new ArrayList<>();
        for (DiscountCompositeGroup otherGroup : groups) {
            if (!hasRuleUid(otherGroup) || isDuplicate(group, otherGroup) || isThirdDiscountSuper(otherGroup)) {
                continue;
            }

            competingGroups.add(otherGroup);
        }

        // 任一匹配一次规则, 就不符合
        if (anyGroupMatches(group, competingGroups, singleMode, rules)) {
            return false;
        }

        // 所有的都允许, 则通过
        if (allGroupsAllowed(group, competingGroups, singleMode, rules)) {
            return true;
        }

        return false;
    }

    /**
     * Blocking is checked before allowing, so a blocking rule wins. A pair lacking a rule uid on
     * either side, or not allowed by any rule, is left to isCombinable.
     */
    private boolean isCompatiblePair(DiscountCompositeGroup targetGroup, DiscountCompositeGroup otherTargetGroup) {
        if (hasRuleUid(targetGroup) && hasRuleUid(otherTargetGroup)) {
            // 任一直接排斥的, 就不满足
            if (anyEntryMatches(targetGroup, otherTargetGroup, pairMode, rules)) {
                return false;
            }

            if (isPairAllowed(targetGroup, otherTargetGroup, pairMode, rules)) {
                return true;
            }
        }

        if (isCombinable(targetGroup, otherTargetGroup))
            return true;

        return false;
    }

    /**
     * A matching detail with super type 2 returns true at once. Otherwise a single-tier rule of
     * super type 1 returns false, and any other rule returns true only when no detail named the
     * group. Example in single mode: a super type 1 rule whose one detail names rule id 7 with
     * super type 1 gives false for a group with rule id 7; that detail with super type 2 gives
     * true.
     */
    private boolean hasMatchingTier(DiscountCompositeGroup group, int mode, PromotionCoupon rule) {
        boolean found = false;
        for (DiscountDetail detail : rule.getDetails()) {
            if (!isMatchingTier(detail, mode))
                continue;

            // 详情指向的 ID不同 的
            if (!matchesTierValue(group, detail))
                continue;

            if (detail.getSuperType() == 2)
                return true;

            found = true;
        }

        if (hasSingleTier(rule, mode) && rule.getSuperType() == 1)
            return false;

        return !found;
    }

    /**
     * The tier check always runs on whichever group met matchesFlagRule: the other group for LEFT,
     * the target for RIGHT. Because classifyEntry tries LEFT first, a group meeting both tests
     * counts as LEFT.
     */
    private boolean checkPairEntry(DiscountCompositeGroup targetGroup, DiscountCompositeGroup otherTargetGroup, int mode, PromotionCoupon rule) {
        MatchSide entrySide = classifyEntry(targetGroup, rule);
        if (entrySide == MatchSide.NONE) {
            return false;
        }

        if (entrySide == MatchSide.LEFT) {
            return checkLeftEntry(otherTargetGroup, mode, rule);
        } else {
            return checkRightEntry(targetGroup, otherTargetGroup, mode, rule);
        }
    }

    private boolean checkLeftEntry(DiscountCompositeGroup targetGroup, int mode, PromotionCoupon rule) {
        if (!matchesFlagRule(targetGroup, rule))
            return false;

        return hasMatchingTier(targetGroup, mode, rule);
    }

    private boolean checkRightEntry(DiscountCompositeGroup targetGroup, DiscountCompositeGroup otherTargetGroup, int mode, PromotionCoupon rule) {
        if (!matchesRuleEntry(otherTargetGroup, rule))
            return false;

        return hasMatchingTier(targetGroup, mode, rule);
    }

    /**
     * An empty rule list blocks nothing.
     */
    private boolean anyEntryMatches(DiscountCompositeGroup targetGroup, DiscountCompositeGroup otherTargetGroup, int mode, List<PromotionCoupon> salesRules) {
        for (PromotionCoupon rule : salesRules) {
            if (checkPairEntry(targetGroup, otherTargetGroup, mode, rule))
                return true;
        }

        return false;
    }

    private boolean anyGroupMatches(DiscountCompositeGroup targetGroup, List<DiscountCompositeGroup> competingGroups, int mode, List<PromotionCoupon> salesRules) {
        for (DiscountCompositeGroup otherTargetGroup : competingGroups) {
            if (anyEntryMatches(targetGroup, otherTargetGroup, mode, salesRules))
                return true;
        }

        return false;
    }

    private MatchSide classifyEntry(DiscountCompositeGroup targetGroup, PromotionCoupon rule) {
        if (matchesRuleEntry(targetGroup, rule))
            return MatchSide.LEFT;
        else if (matchesFlagRule(targetGroup, rule))
            return MatchSide.RIGHT;
        else
            return MatchSide.NONE;
    }

    /**
     * Exact negation of hasMatchingTier for the same inputs, so for a rule whose sides line up,
     * checkEntryPair is true exactly when checkPairEntry is false.
     */
    private boolean hasExcludingTier(DiscountCompositeGroup targetGroup, int mode, PromotionCoupon rule) {
        boolean found = false;
        for (DiscountDetail detail : rule.getDetails()) {
            if (!isMatchingTier(detail, mode))
                continue;

            // 详情指向的 ID不同 的
            if (!matchesTierValue(targetGroup, detail)) {
                continue;
            }

            if (detail.getSuperType() == 2)
                return false;

            found = true;
        }

        if (hasSingleTier(rule, mode) && rule.getSuperType() == 1)
            return true;

        return found;
    }

    private boolean checkEntryPair(DiscountCompositeGroup targetGroup, DiscountCompositeGroup otherTargetGroup, int mode, PromotionCoupon rule) {
        MatchSide entrySide = classifyEntry(targetGroup, rule);
        if (entrySide == MatchSide.NONE) {
            return false;
        }

        if (entrySide == MatchSide.LEFT) {
            return checkLeftTier(otherTargetGroup, mode, rule);
        } else {
            return checkRightTier(targetGroup, otherTargetGroup, mode, rule);
        }
    }

    private boolean checkLeftTier(DiscountCompositeGroup targetGroup, int mode, PromotionCoupon rule) {
        if (!matchesFlagRule(targetGroup, rule))
            return false;

        return hasExcludingTier(targetGroup, mode, rule);
    }

    private boolean checkRightTier(DiscountCompositeGroup targetGroup, DiscountCompositeGroup otherTargetGroup, int mode, PromotionCoupon rule) {
        if (!matchesRuleEntry(otherTargetGroup, rule))
            return false;

        return hasExcludingTier(targetGroup, mode, rule);
    }

    /**
     * A third-discount match allows the pair before any rule is consulted; otherwise one rule with
     * lined-up sides and an excluding tier is enough.
     */
    private boolean isPairAllowed(DiscountCompositeGroup targetGroup, DiscountCompositeGroup otherTargetGroup, int mode, List<PromotionCoupon> salesRules) {
        if (isThirdDiscountMatch(targetGroup, otherTargetGroup))
            return true;

        for (PromotionCoupon rule : salesRules) {
            if (checkEntryPair(targetGroup, otherTargetGroup, mode, rule))
                return true;
        }

        return false;
    }

    private boolean allGroupsAllowed(DiscountCompositeGroup targetGroup, List<DiscountCompositeGroup> competingGroups, int mode, List<PromotionCoupon> salesRules) {
        // 只要有任一不通过的, 则不通过
        for (DiscountCompositeGroup otherTargetGroup : competingGroups) {
            if (!isPairAllowed(targetGroup, otherTargetGroup, mode, salesRules)) {
                return false;
            }
        }

        return true;
    }

    private boolean hasSingleTier(PromotionCoupon rule, int mode) {
        if (mode == singleMode) {
            return true;
        }

        return rule.getLevelType() == 2;
    }


    /**
     * The target must coexist with each composite already on the item; an item without composites
     * passes once its attributes allow the model type.
     */
    @Override
    protected boolean isItemEligible(BasketItem item, DiscountCompositeGroup targetGroup) {
        // 商品属性, 是否允许打折模式
        if (!DiscountEligibility.canApplyDiscount(item, targetGroup.getDiscountModel().getDiscountModelType()))
            return false;

        List<DiscountComposite> discountComposites = item.getDiscountComposites();
        for (DiscountComposite composite : discountComposites) {
            DiscountCompositeGroup otherTargetGroup = composite.getDiscountCompositeGroup();
            // 重复的打折, 不允许组合
            if (isDuplicate(targetGroup, otherTargetGroup))
                return false;

            // 是否允许两折组合
            if (!isCompatiblePair(targetGroup, otherTargetGroup)) {
                return false;
            }
        }

        // 允许打折
        return true;
    }

    /**
     * A group failing passesExclusions gets an empty list before any item is examined.
     */
    @Override
    public List<BasketItem> selectItemsForGroup(List<BasketItem> items, DiscountCompositeGroup group) {
        List<BasketItem> filteredItems = new ArrayList<>();

        // 通过折扣组的排除规则
        if (!passesExclusions(group))
            return filteredItems;

        for (BasketItem item : items) {
            if (isItemEligible(item, group))
                filteredItems.add(item);
        }

        return filteredItems;
    }
}
