/*
 * Groups the per-entry product matches of one rule summary and answers totals for the whole group.
 * Each total walks the items list and adds up the corresponding total of every
 * PromotionProductMatch, so the group figure equals the sum over its entries and an empty list
 * yields zero. useCount is a separate counter raised through addUseCount; none of the totals read
 * it.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.checkout.model.RuleSummary;

public class PromotionProductGroupMatch {
    private RuleSummary promotion;
    private int useCount = 0;
    /**
     * Live list returned by getItems; callers add entries to it directly, and every aggregate
     * below re-reads it on each call, so there is no cached total to refresh.
     */
    private List<PromotionProductMatch> items = new ArrayList<PromotionProductMatch>();

    /**
     * Leaves useCount at zero; the two-argument constructor sets a starting count instead.
     */
    public PromotionProductGroupMatch(RuleSummary promotion) {
        this.promotion = promotion;
    }

    /**
     * 组内的现金券总值
     */
    public BigDecimal getTotalCredentialMoney() {
        BigDecimal total = BigDecimal.ZERO;
        for (PromotionProductMatch match : items) {
            total = total.add(match.getTotalCredentialMoney());
        }

        return total;
    }

    /**
     * 组内的优惠总值
     */
    public BigDecimal getTotalDiscountMoney() {
        BigDecimal total = BigDecimal.ZERO;
        for (PromotionProductMatch match : items) {
            total = total.add(match.getTotalDiscountMoney());
        }

        return total;
    }

    /**
     * 组内商品金额之和
     */
    public BigDecimal getTotalMoney(DiscountModel listReverseModel, DiscountMode currentPromotionUid, SubjectType sourceTypeInt) {
        BigDecimal total = BigDecimal.ZERO;
        for (PromotionProductMatch match : items) {
            total = total.add(match.getTotalMoney(listReverseModel, currentPromotionUid, sourceTypeInt));
        }

        return total;
    }

    /**
     * 组内商品原始金额之和
     */
    public BigDecimal getTotalOriginalMoney(DiscountModel listReverseModel, DiscountMode currentPromotionUid, SubjectType sourceTypeInt) {
        BigDecimal total = BigDecimal.ZERO;
        for (PromotionProductMatch match : items) {
            total = total.add(match.getTotalOriginalMoney(listReverseModel, currentPromotionUid, sourceTypeInt));
        }

        return total;
    }

    /**
     * 组内购物卡使用金额之和
     */
    public BigDecimal getTotalUseMoneyInShoppingCard() {
        BigDecimal total = BigDecimal.ZERO;
        for (PromotionProductMatch match : items) {
            total = total.add(match.getTotalUseMoneyInShoppingCard());
        }

        return total;
    }

    /**
     * 组内商品使用的总数量
     */
    public BigDecimal getTotalUseQuantity() {
        BigDecimal qty = BigDecimal.ZERO;
        for (PromotionProductMatch match : items) {
            qty = qty.add(match.getTotalUseQuantity());
        }

        return qty;
    }

    /**
     * 组内使用会员次卡的总次数
     */
    public int getTotalUseTimesInPrivilegeCard() {
        int qty = 0;
        for (PromotionProductMatch match : items) {
            qty = qty + match.getTotalUseTimesInPrivilegeCard();
        }

        return qty;
    }

    /**
     * 组内使用某张购物卡的总金额
     *
     * @param shoppingCard 购物卡
     * @return 使用的总金额
     */
    public BigDecimal getUseMoneyInShoppingCard(ShoppingCard shoppingCard) {
        BigDecimal total = BigDecimal.ZERO;
        for (PromotionProductMatch match : items) {
            total = total.add(match.getUseMoneyInShoppingCard(shoppingCard));
        }

        return total;
    }

    /**
     * 查询某个商品在组内的使用数量
     *
     * @param checkBasketItem 要检查的商品
     * @return 商品在组内总的使用数量
     */
    public BigDecimal getUseQuantity(BasketItem checkBasketItem) {
        BigDecimal qty = BigDecimal.ZERO;
        for (PromotionProductMatch match : items) {
            qty = qty.add(match.getUseQuantity(checkBasketItem));
        }

        return qty;
    }

    /**
     * 查看某个会员次卡在组内的使用次数
     *
     * @param item 要检验的会员次卡
     * @return 会员次卡在组内使用的次数
     */
    public int getUseTimesInPrivilegeCardItem(CustomerPrivilegeCardItem item) {
        int allUseTimes = 0;
        for (PromotionProductMatch match : items) {
            allUseTimes += match.getUseTimesInPrivilegeCardItem(item);
        }

        return allUseTimes;
    }

    public PromotionProductGroupMatch(RuleSummary promotion, int useCount) {
        this.promotion = promotion;
        this.useCount = useCount;
    }

    /**
     * Adds to the current count, so a negative count lowers it.
     */
    public void addUseCount(int count) {
        this.useCount = this.useCount + count;
    }

    public List<PromotionProductMatch> getItems() {
        return items;
    }

    public RuleSummary getPromotion() {
        return promotion;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setItems(List<PromotionProductMatch> items) {
        this.items = items;
    }

    public void setPromotion(RuleSummary promotion) {
        this.promotion = promotion;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }
}
