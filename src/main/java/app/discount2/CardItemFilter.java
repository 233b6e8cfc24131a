/*
 * Selects the basket items a shopping card's product rule applies to. filterItems returns nothing
 * for a rule whose uid is 0 or below, and otherwise keeps each item that isEligible accepts: an
 * item in any except list (product, category, tag or brand) is dropped before the include lists
 * are consulted. isIncludeAll makes every non-excepted item eligible.
 */
package app.discount2;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.ShoppingCardProductSelectionRule;

import java.util.ArrayList;
import java.util.List;

public class CardItemFilter {

    private static boolean matchesExcluded(BasketItem item, ShoppingCardProductSelectionRule rule) {
        if (rule.getExceptProductUids().contains(item.getProductUid())) {
            return true;
        }
        if (rule.getExceptCategoryUids().contains(item.getCategoryUid())) {
            return true;
        }
        List<Long> tagUids = item.getProductTagUids();
        // Any single tag of the item in the except set excludes it.
        for (int i = tagUids.size() - 1; i >= 0; i--) {
            if (rule.getExceptTagUids().contains(tagUids.get(i))) {
                return true;
            }
        }
        if (rule.getExceptBrandUids().contains(item.getProductBrandUid())) {
            return true;
        }
        return false;
    }

    public static List<BasketItem> filterItems(List<BasketItem> items, ShoppingCardProductSelectionRule rule) {
        if (rule.getUid() <= 0L) {
            return new ArrayList<>();
        }
        // Copies the input, then removes from the end backwards so remove(i) never shifts items
        // still to be checked; items [a, b, c] with b ineligible leave [a, c].
        List<BasketItem> result = new ArrayList<>(items);
        for (int i = result.size() - 1; i >= 0; i--) {
            if (CardItemFilter.isEligible(result.get(i), rule)) {
                continue;
            }
            result.remove(i);
        }
        return result;
    }

    private static boolean matchesIncluded(BasketItem item, ShoppingCardProductSelectionRule rule) {
        if (rule.isIncludeAll()) {
            return true;
        }
        if (rule.getIncludeProductUids().contains(item.getProductUid())) {
            return true;
        }
        if (rule.getIncludeCategoryUids().contains(item.getCategoryUid())) {
            return true;
        }
        List<Long> tagUids = item.getProductTagUids();
        for (int i = tagUids.size() - 1; i >= 0; i--) {
            if (rule.getIncludeTagUids().contains(tagUids.get(i))) {
                return true;
            }
        }
        if (rule.getIncludeBrandUids().contains(item.getProductBrandUid())) {
            return true;
        }
        return false;
    }

    /**
     * Exclusion is tested first, so an item both included by product uid and excepted by brand is
     * dropped.
     */
    private static boolean isEligible(BasketItem item, ShoppingCardProductSelectionRule rule) {
        if (CardItemFilter.matchesExcluded(item, rule)) {
            return false;
        }
        return CardItemFilter.matchesIncluded(item, rule);
    }
}
