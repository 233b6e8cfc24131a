/*
 * Narrows a basket to the items a promotion scope covers. filterItems checks each item with
 * isEligible, which rejects any item hit by an exclude list first and only then looks at the
 * include rules, so exclusion always wins. Each check tests product uid, category uid, any of the
 * item's tag uids and brand uid against the matching scope set.
 */
package app.discount2;

import app.checkout.model.PromotionScope;
import cn.garravan.valririo.checkout.vo.BasketItem;

import java.util.ArrayList;
import java.util.List;

public class BasketItemFilter {

    private static boolean matchesExcluded(BasketItem item, PromotionScope scope) {
        if (scope.getExcludeProductUids().contains(item.getProductUid())) {
            return true;
        }
        if (scope.getExcludeCategoryUids().contains(item.getCategoryUid())) {
            return true;
        }
        List<Long> tagUids = item.getProductTagUids();
        for (int i = tagUids.size() - 1; i >= 0; i--) {
            if (scope.getExcludeProductTagUids().contains(tagUids.get(i))) {
                return true;
            }
        }
        if (scope.getExcludeProductBrandUids().contains(item.getProductBrandUid())) {
            return true;
        }
        return false;
    }

    public static List<BasketItem> filterItems(List<BasketItem> items, PromotionScope scope) {
        // Works on a copy, so the caller's list is left as is; walking from the end lets remove(i)
        // run without shifting items not yet visited.
        List<BasketItem> result = new ArrayList<>(items);
        for (int i = result.size() - 1; i >= 0; i--) {
            if (BasketItemFilter.isEligible(result.get(i), scope)) {
                continue;
            }
            result.remove(i);
        }
        return result;
    }

    private static boolean matchesIncluded(BasketItem item, PromotionScope scope) {
        // When isEnabled returns true, every item that passed the exclude checks is kept.
        if (scope.isEnabled()) {
            return true;
        }
        if (scope.getIncludeProductUids().contains(item.getProductUid())) {
            return true;
        }
        if (scope.getIncludeCategoryUids().contains(item.getCategoryUid())) {
            return true;
        }
        List<Long> tagUids = item.getProductTagUids();
        // One tag in the include set is enough; tags [3, 8] with include tags {8} match.
        for (int i = tagUids.size() - 1; i >= 0; i--) {
            if (scope.getIncludeProductTagUids().contains(tagUids.get(i))) {
                return true;
            }
        }
        if (scope.getIncludeProductBrandUids().contains(item.getProductBrandUid())) {
            return true;
        }
        return false;
    }

    private static boolean isEligible(BasketItem item, PromotionScope scope) {
        if (BasketItemFilter.matchesExcluded(item, scope)) {
            return false;
        }
        return BasketItemFilter.matchesIncluded(item, scope);
    }
}
