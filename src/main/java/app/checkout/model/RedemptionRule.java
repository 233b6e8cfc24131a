package app.checkout.model;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.RedemptionBasketItem;

import app.util2.BasketDiscountHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 兑换规则：首次访问时将兑换商品字符串解析为兑换购物车项。
 */
public class RedemptionRule extends OrderSnapshot {
    private String redemptionProductsAndCount;
    private List<RedemptionBasketItem> redemptionItems;
    private BigDecimal requireTotalAmount;
    private BigDecimal redemptionPrice;

    /**
     * Built once from redemptionProductsAndCount and then cached. A later
     * setRedemptionProductsAndCount does not rebuild it. Each
     * parsed item keeps only its quantity and product uid and takes the rule id from getRule(),
     * which must be non-null once at least one item is parsed.
     */
    public List<RedemptionBasketItem> getRedemptionItems() {
        if (redemptionItems == null) {
            redemptionItems = new ArrayList<>();
            List<BasketItem> basketItems = BasketDiscountHelper.parseBasketItems(redemptionProductsAndCount);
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

    public BigDecimal getRedemptionPrice() {
        return redemptionPrice;
    }

    public BigDecimal getRequireTotalAmount() {
        return requireTotalAmount;
    }

    public void setRedemptionPrice(BigDecimal redemptionPrice) {
        this.redemptionPrice = redemptionPrice;
    }

    public void setRedemptionProductsAndCount(String redemptionProductsAndCount) {
        this.redemptionProductsAndCount = redemptionProductsAndCount;
    }

    public void setRequireTotalAmount(BigDecimal requireTotalAmount) {
        this.requireTotalAmount = requireTotalAmount;
    }

    /**
     * Always Integer.MAX_VALUE.
     */
    @Override
    public int getKind() {
        return Integer.MAX_VALUE;
    }
}
