package app.promo;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The outcome of a trial run of the chosen coupon and card rules: the basket it left, how often
 * each expected rule item matched, and the shopping card money per line.
 */
public class PromoResult {
    private List<BasketItem> basketItems = new ArrayList<>();
    private Map<ExpectedMatchingRuleItem, ExpectedMatchedRuleItem> matchedRuleMap = new HashMap<>();
    private Map<BasketItem, BigDecimal> allocatedCards = new HashMap<>();

    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    public void setMatchedRuleMap(Map<ExpectedMatchingRuleItem, ExpectedMatchedRuleItem> matchedRuleMap) {
        this.matchedRuleMap = matchedRuleMap;
    }

    public void setAllocatedCards(Map<BasketItem, BigDecimal> allocatedCards) {
        this.allocatedCards = allocatedCards;
    }

    /**
     * The expected rule items that matched, each with its match count and bind items.
     */
    public Map<ExpectedMatchingRuleItem, ExpectedMatchedRuleItem> getMatchedItems() {
        return matchedRuleMap;
    }
}
