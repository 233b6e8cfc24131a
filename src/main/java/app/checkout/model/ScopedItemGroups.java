/*
 * Holds a list of groups, each pairing one PromotionScope with a list of BasketItems.
 */
package app.checkout.model;

import cn.garravan.valririo.checkout.vo.BasketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 按范围分组的购物车项集合。
 * <p>每组绑定同一个 {@link PromotionScope}。</p>
 */
public class ScopedItemGroups {
    /**
     * There is no setter, so callers add groups through the list that getGroups returns.
     */
    private List<ScopedItems> groups = new ArrayList<>();

    public List<ScopedItems> getGroups() {
        return groups;
    }

    public static class ScopedItems {
        private PromotionScope scope;
        /**
         * scope and items are both null until set.
         */
        private List<BasketItem> items;

        public List<BasketItem> getItems() {
            return items;
        }


        public PromotionScope getScope() {
            return scope;
        }

        public void setItems(List<BasketItem> items) {
            this.items = items;
        }

        public void setScope(PromotionScope scope) {
            this.scope = scope;
        }
    }
}
