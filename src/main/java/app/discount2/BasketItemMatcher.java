/*
 * Decides which basket items may join a discount composite group, or be matched by a list of
 * discount models, by checking each item against the composite groups it already carries.
 * selectItemsForGroup and its alias methods keep the items that pass isItemEligible. That check
 * rejects an item if its discount type is not allowed, if it already holds a group with the same
 * model and rule id, or if isCombinable finds no allowed pairing. selectItemsForModels does the
 * same through isItemEligibleForModels. A per-user third-party-discount switch, read once in the
 * constructor, widens which third-party groups count as combinable or blocking.
 */
package app.discount2;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.ThirdDiscount;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.checkout.model.OrderSnapshot;
import app.checkout.model.ProductItem;
import app.util2.BasketDiscountHelper;
import app.util2.DiscountEligibility;

public class BasketItemMatcher {
    protected DiscountContext context;
    protected List<BasketItem> items;
    protected List<DiscountCompositeGroup> groups;
    /**
     * Per-user switch, fetched once in the constructor from DiscountSwitch for the context's user.
     * When true, every existing third-party group with a ThirdDiscount counts as combinable in
     * isThirdDiscountMatch, and such groups stop blocking items in isItemEligibleForModels.
     */
    protected boolean thirdDiscountSuper;

    public BasketItemMatcher(DiscountContext context, List<BasketItem> items, List<DiscountCompositeGroup> groups) {
        this.context = context;
        this.items = items;
        this.groups = groups;
        thirdDiscountSuper = DiscountSwitch.thirdDiscountSuperPromotion(context.getUserId());
    }

    /**
     * 获取组的项
     *
     * @param items = 篮子项
     * @param compositeGroup = 组合组
     */
    public List<BasketItem> selectItemsForGroup(List<BasketItem> items, DiscountCompositeGroup compositeGroup) {
        // Builds a new list in input order and leaves the argument list as it is; an empty input
        // gives an empty list. Each item is tested only against the composites it already holds,
        // so the result for one item does not depend on the other items in the list.
        List<BasketItem> basketItems = new ArrayList<>();

        for (BasketItem basketItem : items) {
            if (this.isItemEligible(basketItem, compositeGroup)) {
                basketItems.add(basketItem);
            }
        }

        return basketItems;
    }

    /**
     * Callers name selectItemsForGroup in these ways.
     */
    public List<BasketItem> filterItems(List<BasketItem> items, DiscountCompositeGroup compositeGroup) {
        return selectItemsForGroup(items, compositeGroup);
    }

    public List<BasketItem> selectItems(List<BasketItem> items, DiscountCompositeGroup compositeGroup) {
        return selectItemsForGroup(items, compositeGroup);
    }

    public List<BasketItem> filter(List<BasketItem> items, DiscountCompositeGroup compositeGroup) {
        return selectItemsForGroup(items, compositeGroup);
    }

    public List<BasketItem> filterBasketItems(List<BasketItem> items, DiscountCompositeGroup compositeGroup) {
        return selectItemsForGroup(items, compositeGroup);
    }

    public List<BasketItem> filterAvailable(List<BasketItem> items, DiscountCompositeGroup compositeGroup) {
        return selectItemsForGroup(items, compositeGroup);
    }

    /**
     * Same result as selectItemsForModels: only the given models are checked, with no group of its
     * own.
     */
    public List<BasketItem> filterByModels(List<BasketItem> items, List<DiscountModel> models) {
        return selectItemsForModels(items, models);
    }

    /**
     * 获取模型的项
     *
     * @param items = 篮子项
     * @param models = 模型
     */
    public List<BasketItem> selectItemsForModels(List<BasketItem> items, List<DiscountModel> models) {
        // Same shape as selectItemsForGroup: input order is kept and each item is judged on its
        // own by isItemEligibleForModels.
        List<BasketItem> basketItems = new ArrayList<>();

        for (BasketItem basketItem : items) {
            if (this.isItemEligibleForModels(basketItem, models)) {
                basketItems.add(basketItem);
            }
        }

        return basketItems;
    }

    /**
     * 判断是否可以选择项
     *
     * @param item = 篮子项
     * @param compositeGroup = 组合组
     */
    protected boolean isItemEligible(BasketItem item, DiscountCompositeGroup compositeGroup) {
        // This is checked first, so if the item cannot take this group's discount type at all, its
        // existing composites are never inspected. Otherwise every composite already on the item
        // must pass both checks below. The first duplicate or non-combinable one rejects the item,
        // and an item with no composites is accepted.
        if (!DiscountEligibility.canApplyDiscount(item, compositeGroup.getDiscountModel().getDiscountModelType())) {
            return false;
        } else {
            Iterator<DiscountComposite> iterator = item.getDiscountComposites().iterator();

            while (iterator.hasNext()) {
                DiscountComposite discountComposite = iterator.next();
                DiscountCompositeGroup otherCompositeGroup = discountComposite.getDiscountCompositeGroup();

                // Duplicate is tested before combinability, so an item already holding this very
                // rule is rejected even when the two groups would list each other as combinable.
                if (this.isDuplicate(compositeGroup, otherCompositeGroup)) {
                    return false;
                }

                if (!this.isCombinable(compositeGroup, otherCompositeGroup)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * 判断是否可以选择项
     *
     * @param item = 篮子项
     * @param models = 模型
     */
    protected boolean isItemEligibleForModels(BasketItem item, List<DiscountModel> models) {
        // Every requested model must be allowed for the item, and one failing model rejects it. An
        // empty model list skips this step and goes straight to the composite checks.
        Iterator<DiscountModel> modelIterator = models.iterator();

        while (modelIterator.hasNext()) {
            DiscountModel discountModel = modelIterator.next();
            if (!DiscountEligibility.canApplyDiscount(item, discountModel.getDiscountModelType())) {
                return false;
            }
        }

        // For each composite already on the item, the item is rejected if any requested model
        // matches the group's own model or any model the group refuses to combine with. It is also
        // rejected if the group is a third-party discount while the switch is off.
        Iterator<DiscountComposite> compositeIterator = item.getDiscountComposites().iterator();

        while (compositeIterator.hasNext()) {
            DiscountComposite composite = compositeIterator.next();
            DiscountCompositeGroup compositeGroup = composite.getDiscountCompositeGroup();

            if (BasketDiscountHelper.anyModelMatches(models, compositeGroup.getDiscountModel())) {
                return false;
            }

            for (DiscountModel model : compositeGroup.getUncombinedDiscountModels()) {
                if (BasketDiscountHelper.anyModelMatches(models, model)) {
                    return false;
                }
            }

            if (compositeGroup.getDiscountModel().getDiscountModelType() == DiscountModelType.THIRD_DISCOUNT && !thirdDiscountSuper) {
                return false;
            }
        }

        return true;
    }

    /**
     * 重置
     *
     * @param items = 篮子项
     * @param groups = 组合组
     */
    public void reset(List<BasketItem> items, List<DiscountCompositeGroup> groups) {
        // Only the two lists are replaced; context and the switch value computed at construction
        // are kept, so another user needs a new matcher.
        this.items = items;
        this.groups = groups;
    }

    /**
     * Alias of reset.
     */
    public void setBasketState(List<BasketItem> items, List<DiscountCompositeGroup> groups) {
        reset(items, groups);
    }

    /**
     * 判断三方是否可以
     *
     * @param compositeGroup = 新的组
     * @param compositeGroup2 = 已有组
     */
    protected boolean isThirdDiscountMatch(DiscountCompositeGroup compositeGroup, DiscountCompositeGroup compositeGroup2) {
        // Matches only an existing third-party group that has a ThirdDiscount. With the switch on,
        // any such group matches. Otherwise the new group's configuration must be a ProductItem
        // whose promotionComboGroupUid is one of its combo group uids.
        if (compositeGroup2.getDiscountModel().getDiscountModelType() != DiscountModelType.THIRD_DISCOUNT) {
            return false;
        } else {
            ThirdDiscount thirdDiscount = compositeGroup2.getDiscountModel().getThirdDiscount();
            if (thirdDiscount == null) {
                return false;
            } else if (thirdDiscountSuper) {
                return true;
            } else {
                OrderSnapshot orderSnapshot = compositeGroup.getDiscountModel().getPromotionRuleConfiguration();
                return orderSnapshot instanceof ProductItem && thirdDiscount.hasComboGroupUid(((ProductItem) orderSnapshot).getPromotionComboGroupUid());
            }
        }
    }

    /**
     * 判断是否可组合
     *
     * @param compositeGroup = 新的组
     * @param compositeGroup2 = 已有组
     */
    protected boolean isCombinable(DiscountCompositeGroup compositeGroup, DiscountCompositeGroup compositeGroup2) {
        // Three ways to combine are tried in order. The first is a new group with a positive rule
        // id that matches an existing third-party discount. The second is the new group naming the
        // existing group's model among its combined models, and the third is the existing group
        // naming the new group's model. Permission in one direction is enough: if A lists B but B
        // does not list A, an item holding B still accepts A.
        if (this.hasRuleUid(compositeGroup) && this.isThirdDiscountMatch(compositeGroup, compositeGroup2)) {
            return true;
        } else if (BasketDiscountHelper.anyModelMatches(compositeGroup.getCombinedDiscountModels(), compositeGroup2.getDiscountModel())) {
            return true;
        } else {
            return BasketDiscountHelper.anyModelMatches(compositeGroup2.getCombinedDiscountModels(), compositeGroup.getDiscountModel());
        }
    }

    /**
     * 判断是否重复
     *
     * @param compositeGroup = 新的组
     * @param compositeGroup2 = 已有组
     */
    protected boolean isDuplicate(DiscountCompositeGroup compositeGroup, DiscountCompositeGroup compositeGroup2) {
        // Two groups are duplicates only when the existing model matches the new one through
        // isMatch and both rule configurations carry the same rule id. The same model under
        // another rule is not a duplicate.
        DiscountModel discountModel = compositeGroup.getDiscountModel();
        OrderSnapshot orderSnapshot = discountModel.getPromotionRuleConfiguration();
        DiscountModel discountModel2 = compositeGroup2.getDiscountModel();
        OrderSnapshot orderSnapshot2 = discountModel2.getPromotionRuleConfiguration();
        return discountModel2.isMatch(discountModel) && orderSnapshot2.getRule().getRuleId() == orderSnapshot.getRule().getRuleId();
    }

    /**
     * 判断三方优惠是否超前
     *
     * @param compositeGroup = 组合组
     */
    protected boolean isThirdDiscountSuper(DiscountCompositeGroup compositeGroup) {
        // True only when the switch is on and the group's own model is a third-party discount; the
        // switch alone is not enough.
        return thirdDiscountSuper && compositeGroup.getDiscountModel().getDiscountModelType() == DiscountModelType.THIRD_DISCOUNT;
    }

    protected boolean hasRuleUid(DiscountCompositeGroup compositeGroup) {
        // A rule id of 0 or below counts as having no rule, which keeps such groups off the
        // third-party path in isCombinable.
        return compositeGroup.getDiscountModel().getPromotionRuleConfiguration().getRule().getRuleId() > 0L;
    }
}
