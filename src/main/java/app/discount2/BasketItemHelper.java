package app.discount2;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.ShoppingCardProductSelectionRule;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the basket lines a card may pay for.
 */
public class BasketItemHelper {

    /**
     * The lines themselves (not copies, as callers key amounts by them), in basket order. A null
     * rule takes every line; otherwise only the lines the card's selection rule covers.
     */
    public static List<BasketItem> toUnits(List<BasketItem> items, ShoppingCardProductSelectionRule rule) {
        if (rule == null) {
            return new ArrayList<>(items);
        }
        return CardItemFilter.filterItems(items, rule);
    }
}
