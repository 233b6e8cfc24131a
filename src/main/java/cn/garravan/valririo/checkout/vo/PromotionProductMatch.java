/*
 * Holds, for one rule entry, the basket items chosen for it, keeping at most one SelectBasketItem
 * per BasketItem. addSelectBasketItem either stores a new selection or merges a repeat into the
 * stored one, and the total methods then walk the stored selections and add up each one's money,
 * quantity or card usage. Lookups for a single item use the same SortData key and return zero when
 * the item was never selected.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

import app.checkout.model.RuleEntry;

public class PromotionProductMatch {
    private RuleEntry promotion;
    /**
     * Keyed by basket item; addSelectBasketItem is the path that keeps one selection per key.
     */
    private SortData<BasketItem, SelectBasketItem> selectBasketItems = new SortData<>();

    public PromotionProductMatch(RuleEntry promotion) {
        this.promotion = promotion;
    }

    /**
     * When the item is already selected, the incoming selection is merged into the stored one and
     * the incoming object is not kept, so later changes to it do not show up here.
     */
    public void addSelectBasketItem(SelectBasketItem selectBasketItem) {
        BasketItem basketItem = selectBasketItem.getBasketItem();
        SelectBasketItem selectItem = selectBasketItems.getData(basketItem);
        if (selectItem == null) {
            selectBasketItems.addData(basketItem, selectBasketItem);
        } else {
            selectItem.merge(selectBasketItem);
        }
    }

    /**
     * 所有已选商品的现金券减免总值
     */
    public BigDecimal getTotalCredentialMoney() {
        BigDecimal total = BigDecimal.ZERO;
        for (SelectBasketItem selectItem : selectBasketItems.getDatas()) {
            total = total.add(selectItem.getCredentialMoney());
        }

        return total;
    }

    /**
     * 所有已选商品的优惠总值
     */
    public BigDecimal getTotalDiscountMoney() {
        BigDecimal total = BigDecimal.ZERO;
        for (SelectBasketItem selectItem : selectBasketItems.getDatas()) {
            total = total.add(selectItem.getDiscountMoney());
        }

        return total;
    }

    /**
     * 所有已选商品金额的总和
     */
    public BigDecimal getTotalMoney(DiscountModel listReverseModel, DiscountMode currentPromotionUid, SubjectType sourceTypeInt) {
        BigDecimal total = BigDecimal.ZERO;
        for (SelectBasketItem selectItem : selectBasketItems.getDatas()) {
            total = total.add(selectItem.getTotalMoney(listReverseModel, currentPromotionUid, sourceTypeInt));
        }

        return total;
    }

    /**
     * 所有已选商品原始金额的总和
     */
    public BigDecimal getTotalOriginalMoney(DiscountModel listReverseModel, DiscountMode currentPromotionUid, SubjectType sourceTypeInt) {
        BigDecimal total = BigDecimal.ZERO;
        for (SelectBasketItem selectItem : selectBasketItems.getDatas()) {
            total = total.add(selectItem.getTotalOriginalMoney(listReverseModel, currentPromotionUid, sourceTypeInt));
        }

        return total;
    }

    /**
     * 所有已选商品使用购物卡的金额之和
     */
    public BigDecimal getTotalUseMoneyInShoppingCard() {
        BigDecimal total = BigDecimal.ZERO;
        for (SelectBasketItem selectItem : selectBasketItems.getDatas()) {
            total = total.add(selectItem.getTotalUseMoneyInShoppingCard());
        }

        return total;
    }

    /**
     * 所有已选商品的使用总数量
     */
    public BigDecimal getTotalUseQuantity() {
        BigDecimal qty = BigDecimal.ZERO;
        for (SelectBasketItem selectItem : selectBasketItems.getDatas()) {
            qty = qty.add(selectItem.getUseQuantity());
        }

        return qty;
    }

    /**
     * 所有已选商品使用会员次卡的总次数
     */
    public int getTotalUseTimesInPrivilegeCard() {
        int total = 0;
        for (SelectBasketItem selectItem : selectBasketItems.getDatas()) {
            total = total + selectItem.getTotalUseTimesInPrivilegeCard();
        }

        return total;
    }

    /**
     * 所有已选商品使用某张购物卡的总金额
     *
     * @param shoppingCard 购物卡
     * @return 使用的总金额
     */
    public BigDecimal getUseMoneyInShoppingCard(ShoppingCard shoppingCard) {
        BigDecimal total = BigDecimal.ZERO;
        for (SelectBasketItem selectItem : selectBasketItems.getDatas()) {
            total = total.add(selectItem.getUseMoneyInShoppingCard(shoppingCard));
        }

        return total;
    }

    /**
     * 查询某个商品的使用数量
     *
     * @param checkBasketItem 要检查的商品
     * @return 商品的使用数量，未选中时为0
     */
    public BigDecimal getUseQuantity(BasketItem checkBasketItem) {
        SelectBasketItem selectBasketItem = selectBasketItems.getData(checkBasketItem);
        if (selectBasketItem != null) {
            return selectBasketItem.getUseQuantity();
        }
        return BigDecimal.ZERO;
    }

    /**
     * 查看某个会员次卡的使用次数
     *
     * @param item 要检验的会员次卡
     * @return 会员次卡的使用次数
     */
    public int getUseTimesInPrivilegeCardItem(CustomerPrivilegeCardItem item) {
        int allUseTimes = 0;
        for (SelectBasketItem selectItem : selectBasketItems.getDatas()) {
            allUseTimes += selectItem.getUseTimesInPrivilegeCard(item);
        }

        return allUseTimes;
    }

    public RuleEntry getPromotion() {
        return promotion;
    }

    public SortData<BasketItem, SelectBasketItem> getSelectBasketItems() {
        return selectBasketItems;
    }

    public void setPromotion(RuleEntry promotion) {
        this.promotion = promotion;
    }

    public void setSelectBasketItems(SortData<BasketItem, SelectBasketItem> selectBasketItems) {
        this.selectBasketItems = selectBasketItems;
    }
}
