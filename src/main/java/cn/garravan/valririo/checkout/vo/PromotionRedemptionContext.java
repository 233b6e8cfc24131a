/*
 * Holds the working state of one redemption promotion calculation: the items that can be consumed,
 * the redeemable items grouped by product uid, and the running consumed quantities. The
 * constructor groups the redeemable items and derives which redeemable products also appear among
 * the consumable items and which appear there with a quantity of at least two. During calculation
 * addConsumeProduct accumulates what has been consumed, getConsumeProductQuantity reads it back,
 * and removeBasketItem drops an item from both the consumable list and its product group.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.checkout.model.OrderSummary;

import app.util2.BasketDiscountHelper;

/**
 * 兑换活动计算的过程字段
 */
public class PromotionRedemptionContext {
    private OrderSummary promotion;

    /**
     * 可以参与消费的商品
     */
    private List<BasketItem> consumeBasketItems;

    /**
     * 可以兑换的商品，按商品uid分组
     */
    private Map<Long, List<BasketItem>> redemptionBasketItems;

    /**
     * 消费的商品
     */
    private Map<BasketItem, BigDecimal> consumeProducts = new HashMap<BasketItem, BigDecimal>();

    /**
     * 同时出现在消费商品中的兑换商品uid
     */
    public List<Long> sameProductUids = new ArrayList<Long>();

    /**
     * 消费商品中总数量大于等于2的兑换商品uid
     */
    public List<Long> limitSameProductUids = new ArrayList<Long>();

    /**
     * The consumable list is stored as given, so removeBasketItem later changes the caller's list
     * too; the two uid lists are computed from the ungrouped redemption list.
     */
    public PromotionRedemptionContext(OrderSummary promotion, List<BasketItem> consumeBasketItems, List<BasketItem> redemptionBasketItems) {
        this.promotion = promotion;
        this.consumeBasketItems = consumeBasketItems;
        this.redemptionBasketItems = BasketDiscountHelper.groupByProductUid(redemptionBasketItems);
        this.initLimitSameProductUids(consumeBasketItems, redemptionBasketItems);
    }

    /**
     * Each redeemable product uid joins sameProductUids when the consumable quantity map has it at
     * all, and limitSameProductUids when that quantity is at least 2. If product 7 maps to 2 it
     * lands in both lists, if it maps to 1 only in sameProductUids, and if absent in neither.
     */
    private void initLimitSameProductUids(List<BasketItem> consumeBasketItems, List<BasketItem> redemptionBasketItems) {
        Map<Long, BigDecimal> dict = BasketDiscountHelper.sumQuantityByProductUid(consumeBasketItems);
        for (BasketItem basketItem : redemptionBasketItems) {
            long productUid = basketItem.getProductUid();
            // The contains checks keep each uid listed once even when several redemption items
            // share a product.
            if (!this.sameProductUids.contains(productUid)) {
                if (dict.containsKey(productUid)) {
                    this.sameProductUids.add(productUid);
                }
            }
            if (!this.limitSameProductUids.contains(productUid)) {
                BigDecimal qty = dict.get(productUid);
                // compareTo ignores BigDecimal scale, so a quantity of 2.00 passes just as 2 does.
                if (qty != null && qty.compareTo(new BigDecimal(2)) >= 0) {
                    this.limitSameProductUids.add(productUid);
                }
            }
        }
    }

    /**
     * 添加消费的商品
     */
    public void addConsumeProduct(BasketItem basketItem, BigDecimal qty) {
        // Adds to the amount already consumed for this item, starting from zero; consuming 1 then
        // 2 records 3.
        BigDecimal totalQty = this.consumeProducts.get(basketItem);
        if (totalQty == null) {
            totalQty = BigDecimal.ZERO;
        }
        this.consumeProducts.put(basketItem, totalQty.add(qty));
    }

    /**
     * 获取已经消费过的商品数量
     */
    public BigDecimal getConsumeProductQuantity(BasketItem basketItem) {
        BigDecimal quantity = this.consumeProducts.get(basketItem);
        if (quantity == null) {
            quantity = BigDecimal.ZERO;
        }
        return quantity;
    }

    /**
     * 移除商品条目
     */
    public void removeBasketItem(BasketItem basketItem) {
        this.consumeBasketItems.remove(basketItem);

        // Empty groups are removed so the map's keys list only products that still have redeemable
        // items.
        List<BasketItem> items = this.redemptionBasketItems.get(basketItem.getProductUid());
        if (items != null) {
            items.remove(basketItem);
            if (items.isEmpty()) {
                this.redemptionBasketItems.remove(basketItem.getProductUid());
            }
        }
    }

    public List<BasketItem> getConsumeBasketItems() {
        return consumeBasketItems;
    }

    public Map<BasketItem, BigDecimal> getConsumeProducts() {
        return consumeProducts;
    }

    public List<Long> getLimitSameProductUids() {
        return limitSameProductUids;
    }

    public OrderSummary getPromotion() {
        return promotion;
    }

    public Map<Long, List<BasketItem>> getRedemptionBasketItems() {
        return redemptionBasketItems;
    }

    public List<Long> getSameProductUids() {
        return sameProductUids;
    }

    public void setConsumeBasketItems(List<BasketItem> consumeBasketItems) {
        this.consumeBasketItems = consumeBasketItems;
    }

    public void setConsumeProducts(Map<BasketItem, BigDecimal> consumeProducts) {
        this.consumeProducts = consumeProducts;
    }

    public void setLimitSameProductUids(List<Long> limitSameProductUids) {
        this.limitSameProductUids = limitSameProductUids;
    }

    public void setPromotion(OrderSummary promotion) {
        this.promotion = promotion;
    }

    public void setRedemptionBasketItems(Map<Long, List<BasketItem>> redemptionBasketItems) {
        this.redemptionBasketItems = redemptionBasketItems;
    }

    public void setSameProductUids(List<Long> sameProductUids) {
        this.sameProductUids = sameProductUids;
    }
}
