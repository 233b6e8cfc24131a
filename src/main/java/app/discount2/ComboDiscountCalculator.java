/*
 * Narrows basket items to those a discount group may apply to, by checking the group against the
 * promotion rules loaded for the context's user and day. selectItemsForGroup first collects the
 * other groups that carry a rule uid and are neither duplicates of the target nor third-discount
 * supers. With none, it falls back to the inherited isItemEligible filter. Otherwise each rule is
 * tried in list order: satisfiesRule decides whether the rule admits the target beside those
 * competing groups, and filterByRule keeps items whose existing composites can stand with the
 * target under that rule. The first rule that keeps at least one item decides the result.
 */
package app.discount2;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

import java.util.ArrayList;
import java.util.List;

import app.checkout.model.DiscountGroup;
import app.checkout.model.DiscountItem;
import app.checkout.model.DiscountPair;
import app.checkout.model.DiscountRecord;
import app.checkout.model.DiscountTarget;
import app.checkout.model.PromotionRule;
import app.util2.DiscountEligibility;
import service.PromotionService;

public class ComboDiscountCalculator extends BasketItemMatcher {
    /**
     * Level value compared with DiscountRecord.getLevel() in hasRequiredType; a record at this
     * level naming the target makes satisfiesRule reject it outright.
     */
    private int singleMode = 1;
    private int pairMode = 2;

    /**
     * Filled with six model-type pairs by initDefaultCombos, and only when at least one promotion
     * rule was loaded; otherwise it stays empty.
     */
    private List<DiscountPair> defaultCombos;
    /**
     * Queried once in the constructor and reused for every selection; list order is the order in
     * which selectItemsForGroup tries the rules.
     */
    private List<PromotionRule> rules;

    public ComboDiscountCalculator(DiscountContext context, List<BasketItem> items, List<DiscountCompositeGroup> groups) {
        super(context, items, groups);

        defaultCombos = new ArrayList<>();

        PromotionService promotionService = PromotionService.getInstance();
        rules = promotionService.queryPromotionRules(context.getUserId(), context.getDiscountDay());

        // 添加默认规则
        if (!rules.isEmpty()) {
            initDefaultCombos();
        }
    }

    /**
     * Fallback for a target with no rule uid or no competing groups: keeps items accepted by the
     * inherited isItemEligible, in basket order.
     */
    private List<BasketItem> filterMatching(List<BasketItem> basketItems, DiscountCompositeGroup targetGroup) {
        List<BasketItem> matchedItems = new ArrayList<>();
        for (BasketItem item : basketItems) {
            if (isItemEligible(item, targetGroup))
                matchedItems.add(item);
        }

        return matchedItems;
    }

    /**
     * An item passes when its attributes allow the target's model type and every composite already
     * on the item can coexist with the target. excludeGroups is a copy because
     * retainMatchingGroups clears or prunes it, and pruning the rule's own list would leak into
     * later items and rules. The same copy is carried through all of the item's composites, so
     * each one narrows what is left for the next. An item with no composites passes once the
     * eligibility check does.
     */
    private boolean matchesRule(BasketItem item, DiscountCompositeGroup targetGroup, PromotionRule rule) {
        if (!DiscountEligibility.canApplyDiscount(item, targetGroup.getDiscountModel().getDiscountModelType()))
            return false;

        // 克隆规则
        List<DiscountGroup> excludeGroups = new ArrayList<>(rule.getDiscountGroups());

        // 有排除列表的, 筛选 排除列表
        if (hasRuleUid(targetGroup)) {
            // The return value is ignored here; only the pruning of excludeGroups against the
            // target matters for the pair checks that follow.
            retainMatchingGroups(targetGroup, rule, excludeGroups);
        }

        // 商品打折组合
        List<DiscountComposite> discountComposites = item.getDiscountComposites();
        for (DiscountComposite composite : discountComposites) {

            DiscountCompositeGroup otherTargetGroup = composite.getDiscountCompositeGroup();
            // 重复的打折, 不允许组合
            if (isDuplicate(targetGroup, otherTargetGroup))
                return false;

            if (!checkGroupPair(targetGroup, otherTargetGroup, rule, excludeGroups)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Both groups need a rule uid for the rule-based paths, where a third-discount match or a
     * non-empty pruned list admits the pair. Otherwise, or when either lacks a uid, the inherited
     * isCombinable decides.
     */
    private boolean checkGroupPair(DiscountCompositeGroup targetGroup, DiscountCompositeGroup otherTargetGroup, PromotionRule rule, List<DiscountGroup> excludeGroups) {
        if (hasRuleUid(targetGroup) && hasRuleUid(otherTargetGroup)) {
            if (isThirdDiscountMatch(targetGroup, otherTargetGroup))
                return true;

            if (retainMatchingGroups(otherTargetGroup, rule, excludeGroups))
                return true;
        }

        if (isCombinable(targetGroup, otherTargetGroup))
            return true;
        
        return false;
    }

    /**
     * A single-mode record naming the target rejects it at once. Priority 1 needs every competing
     * group to meet some discount item, checked with a null list so the disabled-item restriction
     * in matchesCondition is skipped, and then the target to meet one with that restriction
     * applied. Priority 2 pairs the target with at most one competing group: whichever of the two
     * matches the rule's own type, the other must meet a discount item. Any other priority yields
     * false.
     */
    private boolean satisfiesRule(DiscountCompositeGroup targetGroup, List<DiscountCompositeGroup> targetGroups, PromotionRule rule) {
        if (hasRequiredType(targetGroup, rule, singleMode))
            return false;

        boolean canDiscount = false;
        if (rule.getPriority() == 1) {
            boolean conditionMet = true;
            for (DiscountCompositeGroup salesRequestsGroup : targetGroups) {
                if (!matchesAnyCondition(salesRequestsGroup, null, rule.getDiscountItems())) {
                    conditionMet = false;
                    break;
                }
            }
            if (conditionMet) {
                if (matchesAnyCondition(targetGroup, targetGroups, rule.getDiscountItems())) {
                    canDiscount = true;
                }
            }
        } else if (rule.getPriority() == 2) {
            // Two or more competing groups are more than a priority 2 rule pairs. The empty case
            // admits the target, though selectItemsForGroup returns before calling with an empty
            // list.
            if (targetGroups.size() >= 2) {
                return false;
            } else if (targetGroups.size() <= 0) {
                return true;
            } else {
                DiscountCompositeGroup firstSalesRequestsGroup = targetGroups.get(0);
                // If neither the target nor the competing group is of the rule's type, canDiscount
                // stays false.
                if (matchesRuleType(targetGroup, rule)) {
                    if (matchesAnyCondition(firstSalesRequestsGroup, targetGroups, rule.getDiscountItems())) {
                        canDiscount = true;
                    }
                } else {
                    if (matchesRuleType(firstSalesRequestsGroup, rule)) {
                        if (matchesAnyCondition(targetGroup, targetGroups, rule.getDiscountItems())) {
                            canDiscount = true;
                        }
                    }
                }
            }
        }

        return canDiscount;
    }

    /**
     * An empty result makes selectItemsForGroup move on to the next rule.
     */
    private List<BasketItem> filterByRule(List<BasketItem> basketItems, DiscountCompositeGroup targetGroup, PromotionRule rule) {
        List<BasketItem> matchedItems = new ArrayList<>();
        for (BasketItem item : basketItems) {
            if (matchesRule(item, targetGroup, rule)) {
                matchedItems.add(item);
            }
        }

        return matchedItems;
    }

    /**
     * Limit 0 empties the list and fails; limit 1 succeeds without touching it. Any other limit
     * drops each exclusion group none of whose targets matches the given group, and succeeds only
     * if some group is left. Example: [G1 matching, G2 not] becomes [G1] and returns true; a later
     * call with a group matching neither empties the list, and every call after that on the same
     * list fails.
     */
    private boolean retainMatchingGroups(DiscountCompositeGroup targetGroup, PromotionRule promotionRule, List<DiscountGroup> excludeGroups) {
        if (promotionRule.getLimit() == 0) {
            excludeGroups.clear();
            return false;
        } else if (promotionRule.getLimit() == 1) {
            return true;
        } else {
            // Walks backward so remove(index) does not shift entries not yet visited.
            for (int groupIndex = excludeGroups.size() - 1; groupIndex >= 0; --groupIndex) {
                DiscountGroup group = excludeGroups.get(groupIndex);
                if (!matchesAnyExclusion(targetGroup, group)) {
                    excludeGroups.remove(groupIndex);
                }
            }

            if (excludeGroups.isEmpty())
                return false;
        }

        return true;
    }

    private void initDefaultCombos() {
        defaultCombos.add(new DiscountPair(DiscountModelType.PROMOTION_COMBO, DiscountModelType.PROMOTION_GRADIENT_DISCOUNT));
        defaultCombos.add(new DiscountPair(DiscountModelType.PROMOTION_GRADIENT_DISCOUNT, DiscountModelType.PROMOTION_GRADIENT_DISCOUNT));
        defaultCombos.add(new DiscountPair(DiscountModelType.PROMOTION_PRODUCT_REDEMPTION, DiscountModelType.PROMOTION_PRODUCT_REDEMPTION));
        defaultCombos.add(new DiscountPair(DiscountModelType.PROMOTION_GIFT, DiscountModelType.PROMOTION_GIFT));
        defaultCombos.add(new DiscountPair(DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE, DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE));
        defaultCombos.add(new DiscountPair(DiscountModelType.PROMOTION_COMBO, DiscountModelType.PROMOTION_COMBO));
    }

    private boolean hasRequiredType(DiscountCompositeGroup targetGroup, PromotionRule promotionRule, int type) {
        for (DiscountRecord record : promotionRule.getDiscountRecords()) {
            if (record.getLevel() == type && matchesRequirement(targetGroup, record)) {
                return true;
            }
        }

        return false;
    }

    private boolean matchesAnyCondition(DiscountCompositeGroup group, List<DiscountCompositeGroup> salesRequestsGroups, List<DiscountItem> discountItems) {
        for (DiscountItem discountItem : discountItems) {
            if (matchesCondition(group, salesRequestsGroups, discountItem))
                return true;
        }

        return false;
    }

    /**
     * Model type must agree first. Because the exact rule-id test runs before the wildcard branch,
     * a group whose own rule id is 0 meets a 0 item directly and skips the disabled-item check.
     */
    private boolean matchesCondition(DiscountCompositeGroup group, List<DiscountCompositeGroup> salesRequestsGroups, DiscountItem discountItem) {
        DiscountModel discountModel = group.getDiscountModel();
        if (discountModel.getDiscountModelType() != discountItem.getItemModelType())
            return false;

        // An item rule id equal to the group's rule id matches directly. An item rule id of 0
        // acts as a wildcard for the model type.
        if (discountModel.getPromotionRuleConfiguration().getRule().getRuleId() == discountItem.getRuleId())
            return true;

        if (discountItem.getRuleId() == 0) {
            // A disabled wildcard item counts only while no competing group shares the target's
            // model type; a null list, as priority 1 passes for competing groups, skips this
            // check.
            if (!discountItem.isEnabled() && salesRequestsGroups != null) {
                // 已有同类型的组, 则不能满足条件
                for (DiscountCompositeGroup salesRequestsGroup : salesRequestsGroups) {
                    if (salesRequestsGroup.getDiscountModel().getDiscountModelType() == discountModel.getDiscountModelType())
                        return false;
                }
            }

            return true;
        }

        return false;
    }

    private boolean matchesRuleType(DiscountCompositeGroup group, PromotionRule rule) {
        DiscountModel discountModel = group.getDiscountModel();
        if (discountModel.getDiscountModelType() != rule.getDiscountType())
            return false;

        // A rule id of 0 accepts any rule id of the matching type; otherwise it must equal the
        // group's rule id. The two methods below follow the same pattern with the record's ruleId
        // and the target's targetNo.
        return rule.getRuleId() == 0 || discountModel.getPromotionRuleConfiguration().getRule().getRuleId() == rule.getRuleId();
    }

    private boolean matchesRequirement(DiscountCompositeGroup group, DiscountRecord record) {
        DiscountModel discountModel = group.getDiscountModel();
        if (discountModel.getDiscountModelType() != record.getModelType())
            return false;

        return record.getRuleId() == 0 || discountModel.getPromotionRuleConfiguration().getRule().getRuleId() == record.getRuleId();
    }

    private boolean matchesExclusionRule(DiscountCompositeGroup group, DiscountTarget target) {
        DiscountModel discountModel = group.getDiscountModel();
        if (discountModel.getDiscountModelType() != target.getTargetModelType())
            return false;

        return target.getTargetNo() == 0 || discountModel.getPromotionRuleConfiguration().getRule().getRuleId() == target.getTargetNo();
    }

    /**
     * A discount group with no targets matches nothing, so retainMatchingGroups drops it.
     */
    private boolean matchesAnyExclusion(DiscountCompositeGroup group, DiscountGroup discountGroup) {
        for (DiscountTarget target : discountGroup.getTargets()) {
            if (matchesExclusionRule(group, target)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public List<BasketItem> selectItemsForGroup(List<BasketItem> items, DiscountCompositeGroup group) {
        if (!hasRuleUid(group))
            return filterMatching(items, group);

        List<DiscountCompositeGroup> competingGroups = new ArrayList<>();
        for (DiscountCompositeGroup otherGroup : groups) {
            if (!hasRuleUid(otherGroup) || isDuplicate(group, otherGroup) || isThirdDiscountSuper(otherGroup)) {
                continue;
            }

            competingGroups.add(otherGroup);
        }

        if (competingGroups.isEmpty())
            return filterMatching(items, group);

        for (PromotionRule promotionRule : rules) {
            if (satisfiesRule(group, competingGroups, promotionRule)) {
                List<BasketItem> filteredItems = filterByRule(items, group, promotionRule);
                // 满足规则, 而且有商品支持打折的
                if (!filteredItems.isEmpty())
                    return filteredItems;
            }

        }

        // No rule both admitted the group and kept an item, so the group applies to nothing even
        // if the plain filter would accept items.
        return new ArrayList<>();
    }
}
