package checkout;

import cn.garravan.valririo.checkout.vo.BasketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One combo package in the basket: the basket items of one package batch, the package's
 * promotion rule and how many portions of it were sold.
 */
public class PromotionGroup {
    private long promotionRuleUid;
    private List<BasketItem> basketItems = new ArrayList<>();
    private int groupQty;

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    /**
     * The number of portions.
     */
    public int getCount() {
        return groupQty;
    }

    public void setGroupQty(int groupQty) {
        this.groupQty = groupQty;
    }
}
