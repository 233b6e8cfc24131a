/*
 * Reorders a basket item list by each item's original price, keeping items of equal price together
 * in their existing relative order. sortBy buckets the given items by price, then refills the list
 * by walking a distinct, ascending price list, forwards for ASC or backwards for DESC. That price
 * list comes from the context's basket, not from the list passed in. It is built on the first call
 * and cached in the sorter, so later calls reuse it even if the basket has changed.
 */
package discount;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物篮商品排序
 *
 */
public class BasketSorter {

    private DiscountContext context;
    private List<BigDecimal> sortedCosts;

    /**
     * 构造
     *
     * @param context
     */
    public BasketSorter(DiscountContext context) {
        this.context = context;
    }


    /**
     * 按价格进行排序
     *
     * @param basketItems
     * @param sortOrder
     */
    public void sortBy(List<BasketItem> basketItems, SortOrder sortOrder) {
        // Empty or single-item lists are already ordered and are left untouched.
        if (basketItems.size() <= 1) {
            return;
        }
        // Keys are BigDecimal, so grouping follows equals: 5.0 and 5.00 have the same value but
        // different scales, so they land in separate groups.
        Map<BigDecimal, List<BasketItem>> bundledItems = new HashMap<>();
        List<BasketItem> bundle;
        BigDecimal originalPrice;
        for (BasketItem basketItem : basketItems) {
            // 按原价分组
            originalPrice = getOriginalPrice(basketItem);
            bundle = bundledItems.get(originalPrice);
            if (bundle == null) {
                bundle = new ArrayList<BasketItem>();
                bundledItems.put(originalPrice, bundle);
            }
            bundle.add(basketItem);
        }
        List<BigDecimal> sortedCosts = getSortedCosts();
        // The caller's list is cleared and refilled in place. Example: prices a=5, b=3, c=5, d=8
        // give b, a, c, d for ASC and d, a, c, b for DESC.
        basketItems.clear();

        if (sortOrder == SortOrder.ASC) {
            // 升序
            for (int i = 0; i <= sortedCosts.size() - 1; i++) {
                addGroupTo(basketItems, bundledItems, sortedCosts.get(i));
            }
        } else {
            // 降序
            for (int i = sortedCosts.size() - 1; i >= 0; i--) {
                addGroupTo(basketItems, bundledItems, sortedCosts.get(i));
            }
        }
    }

    private void addGroupTo(List<BasketItem> target, Map<BigDecimal, List<BasketItem>> bundles, BigDecimal cost) {
        List<BasketItem> eligibles = bundles.get(cost);
        if (eligibles != null && !eligibles.isEmpty()) {
            target.addAll(eligibles);
        }
    }

    /**
     * 取购物篮里商品原价的升序列表（去重）
     *
     * @return
     */
    public List<BigDecimal> getSortedCosts() {
        if (sortedCosts != null) {
            return sortedCosts;
        }
        sortedCosts = new ArrayList<>();
        BigDecimal originalPrice;
        for (BasketItem basketItem : context.getBasket().getBasketItems()) {
            originalPrice = getOriginalPrice(basketItem);
            // List.contains uses equals, as the map keys in sortBy do, while Collections.sort
            // orders by compareTo.
            if (sortedCosts.contains(originalPrice)) {
                continue;
            }
            sortedCosts.add(originalPrice);
        }
        Collections.sort(sortedCosts);
        return sortedCosts;
    }

    /**
     * 取商品的原价
     *
     * @param basketItem
     * @return
     */
    private BigDecimal getOriginalPrice(BasketItem basketItem) {
        // The same price feeds both grouping and ordering, taken under the promotion-enjoying mode
        // with null for the other two arguments.
        return basketItem.getTotalOriginalPrice(null, DiscountMode.Enjoy_Promotion, null);
    }

}
