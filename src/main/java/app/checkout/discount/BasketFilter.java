/*
 * Narrows a basket to the items an order selection covers and keeps their order. filterItems
 * copies the whole list when the selection's uid is zero or negative. Otherwise an item passes
 * only if none of the selection's except sets matches it and either include-all is set or one of
 * its include sets does. Because exclusion is checked first, an item that is both excluded and
 * included is dropped.
 */
package app.checkout.discount;

import cn.garravan.valririo.checkout.vo.BasketItem;
import app.checkout.model.OrderSelection;

import java.util.ArrayList;
import java.util.List;

public class BasketFilter {
    /**
     * Both branches build a new list, so callers can change the result without touching the input
     * list.
     */
    public static List<BasketItem> filterItems(List<BasketItem> items, OrderSelection orderSelection) {
        if (orderSelection.getUid() <= 0L) {
            return new ArrayList<BasketItem>(items);
        }
        List<BasketItem> eligibleItems = new ArrayList<BasketItem>();
        for (BasketItem item : items) {
            if (isEligible(item, orderSelection)) {
                eligibleItems.add(item);
            }
        }
        return eligibleItems;
    }

    /**
     * Exclusion wins over inclusion. For example, an item whose category is in both the except and
     * the include sets is rejected.
     */
    private static boolean isEligible(BasketItem item, OrderSelection orderSelection) {
        if (isExcluded(item, orderSelection)) {
            return false;
        }
        if (!isIncluded(item, orderSelection)) {
            return false;
        }
        return true;
    }

    /**
     * True as soon as the item's product, category, any one of its tags, or its brand is found in
     * the matching except set.
     */
    private static boolean isExcluded(BasketItem item, OrderSelection orderSelection) {
        if (orderSelection.getExceptProductUids().contains(item.getProductUid())) {
            return true;
        }
        if (orderSelection.getExceptCategoryUids().contains(item.getCategoryUid())) {
            return true;
        }
        List<Long> productTagUids = item.getProductTagUids();
        // Tags are scanned from last to first, which changes only which matching tag ends the
        // loop, not the result.
        for (int i = productTagUids.size() - 1; i >= 0; i--) {
            Long uid = productTagUids.get(i);
            if (orderSelection.getExceptTagUids().contains(uid)) {
                return true;
            }
        }
        return orderSelection.getExceptBrandUids().contains(item.getProductBrandUid());
    }

    /**
     * Include-all accepts every item that was not excluded. Otherwise one hit is enough: an item
     * in category 7 passes with include categories {7} even when its product uid is not listed.
     */
    private static boolean isIncluded(BasketItem item, OrderSelection orderSelection) {
        if (orderSelection.isIncludeAll()) {
            return true;
        }
        if (orderSelection.getIncludeProductUids().contains(item.getProductUid())) {
            return true;
        }
        if (orderSelection.getIncludeCategoryUids().contains(item.getCategoryUid())) {
            return true;
        }
        List<Long> productTagUids = item.getProductTagUids();
        for (int i = productTagUids.size() - 1; i >= 0; i--) {
            Long uid = productTagUids.get(i);
            if (orderSelection.getIncludeTagUids().contains(uid)) {
                return true;
            }
        }
        return orderSelection.getIncludeBrandUids().contains(item.getProductBrandUid());
    }
}
