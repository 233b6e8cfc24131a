package app.checkout.model;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.RedemptionBasketItem;

import app.util2.BasketDiscountHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 兑换规则：首次访问时将商品字符串解析为兑换购物车项。
 */
public class RedemptionRule extends OrderSnapshot {
    private String itemsText;
    private List<RedemptionBasketItem> redemptionItems;
    private BigDecimal maxRedeemAmount;
    private BigDecimal redeemedAmount;

    /**
     * Built once from itemsText and then cached. A later setItemsText does not rebuild it. Each
     * parsed item keeps only its quantity and product uid and takes the rule id from getRule(),
     * which must be non-null once at least one item is parsed.
     */
    public List<RedemptionBasketItem> getRedemptionItems() {
        if (redemptionItems == null) {
            redemptionItems = new ArrayList<>();
            List<BasketItem> basketItems = BasketDiscountHelper.parseBasketItems(itemsText);
            for (BasketItem item : basketItems) {
                RedemptionBasketItem rBI = new RedemptionBasketItem();
                rBI.setQuantity(item.getQuantity());
                rBI.setProductUid(item.getProductUid());
                rBI.setPromotionRuleUid(getRule().getRuleId());
                redemptionItems.add(rBI);
            }
        }
        return redemptionItems;
    }

    public BigDecimal getRedeemedAmount() {
        return redeemedAmount;
    }

    public BigDecimal getMaxRedeemAmount() {
        return maxRedeemAmount;
    }

    public void setRedeemedAmount(BigDecimal redeemedAmount) {
        this.redeemedAmount = redeemedAmount;
    }

    public void setItemsText(String itemsText) {
        this.itemsText = itemsText;
    }

    public void setMaxRedeemAmount(BigDecimal maxRedeemAmount) {
        this.maxRedeemAmount = maxRedeemAmount;
    }

    /**
     * Always Integer.MAX_VALUE.
     */
    @Override
    public int getKind() {
        return Integer.MAX_VALUE;
    }
}
