/*
 * Keeps the basket items a product scope covers. filterItems returns nothing for a scope that is
 * disabled and has no positive rule id. Otherwise each item must avoid every exclusion test in
 * matchesExclusion and pass at least one inclusion test in matchesInclusion; exclusion is checked
 * first, so it always wins.
 */
package app.discount2;

import cn.garravan.valririo.checkout.vo.BasketItem;

import java.util.ArrayList;
import java.util.List;

import app.checkout.model.OrderSnapshot;
import app.checkout.model.ProductScope;

public class DiscountItemFilter {
    /**
     * Excluded when any test hits: product uid in the category id list, category uid in the
     * supplier id list, the tag test, or brand uid in the excluded id list. isOnlyFirst switches
     * the tag test between requiring all member level ids among the item's tags and requiring any
     * one.
     */
    private static boolean matchesExclusion(BasketItem item, ProductScope scope) {

        if (scope.getCategoryIds().contains(item.getProductUid()))
            return true;

        if (scope.getSupplierIds().contains(item.getCategoryUid()))
            return true;

        if (scope.isOnlyFirst()) {
            // 商品需有足够的 productTagUids, 而且 productTagUids 需包含所有 memberLevelUids 的ID, 则排除
            List<Long> memberLevelUids = scope.getMemberLevelIds();
            List<Long> productTagUids = item.getProductTagUids();
            // An empty member level list excludes nothing in this mode, and an item with fewer
            // tags than required ids fails this test without a scan.
            if (memberLevelUids.size() > 0 && productTagUids.size() >= memberLevelUids.size()) {
                boolean allFound = true;
                for (int i = memberLevelUids.size() - 1; i >= 0; --i) {
                    if (!productTagUids.contains(memberLevelUids.get(i))) {
                        allFound = false;
                        break;
                    }
                }
                if (allFound)
                    return true;
            }
        } else {
            // productTagUids 中任一商品标签在 memberLevelUids 中, 则排除
            List<Long> productTagUids = item.getProductTagUids();
            for (int i = productTagUids.size() - 1; i >= 0; --i) {
                if (scope.getMemberLevelIds().contains(productTagUids.get(i)))
                    return true;
            }
        }

        if (scope.getExcludedIds().contains(item.getProductBrandUid()))
            return true;

        return false;
    }

    /**
     * Works on a copy so the caller's list is untouched, removing from the back so the indices of
     * unvisited items stay valid.
     */
    public static List<BasketItem> filterItems(List<BasketItem> items, ProductScope productScope, OrderSnapshot masterOrder) {
        // Only a scope that is both disabled and without a positive rule id yields an empty
        // result; either condition alone still filters.
        if (!productScope.isEnabled() && productScope.getRuleId() <= 0)
            return new ArrayList<>();

        List<BasketItem> filteredItems = new ArrayList<>(items);
        for (int i = filteredItems.size() - 1; i >= 0; --i) {
            BasketItem item = filteredItems.get(i);
            if (!isApplicable(item, productScope, masterOrder))
                filteredItems.remove(i);
        }

        return filteredItems;
    }

    /**
     * An explicit product id match is tested before the fixed-price check, so a listed product is
     * included even at fixed price under a privilege card rule. After that check, a with-children
     * scope includes every remaining item.
     */
    private static boolean matchesInclusion(BasketItem item, ProductScope scope, OrderSnapshot masterOrder) {
        if (scope.getProductIds().contains(item.getProductUid()))
            return true;

        // 特价商品, 不打折
        if (isFixPriceSkipped(item, masterOrder))
            return false;

        // 含子品类的
        if (scope.isWithChildren())
            return true;

        if (scope.getTagIds().contains(item.getCategoryUid()))
            return true;

        if (scope.isExcludeMode()) {
            // 商品需有足够的 productTagUids, 而且 productTagUids 需包含所有 customerTagUids 的ID, 则匹配
            List<Long> customerTagUids = scope.getCustomerTagIds();
            List<Long> productTagUids = item.getProductTagUids();
            // As with exclusion, an empty customer tag list matches nothing in this all-of mode.
            if (customerTagUids.size() > 0 && productTagUids.size() >= customerTagUids.size()) {
                boolean allFound = true;
                for (int i = customerTagUids.size() - 1; i >= 0; --i) {
                    if (!productTagUids.contains(customerTagUids.get(i))) {
                        allFound = false;
                        break;
                    }
                }
                if (allFound)
                    return true;
            }
        } else {
            // productTagUids 中任一商品标签在 customerTagUids 中, 则匹配
            List<Long> productTagUids = item.getProductTagUids();
            for (int i = productTagUids.size() - 1; i >= 0; --i) {
                if (scope.getCustomerTagIds().contains(productTagUids.get(i)))
                    return true;
            }
        }

        // 包含的商品品牌
        if (scope.getStoreIds().contains(item.getProductBrandUid()))
            return true;

        return false;
    }

    private static boolean isFixPriceSkipped(BasketItem item, OrderSnapshot masterOrder) {
        return item.isFixPrice() && masterOrder.getRule().isPrivilegeCardRule();
    }

    private static boolean isApplicable(BasketItem item, ProductScope scope, OrderSnapshot masterOrder) {
        if (matchesExclusion(item, scope))
            return false;

        if (!matchesInclusion(item, scope, masterOrder))
            return false;

        return true;
    }
}
