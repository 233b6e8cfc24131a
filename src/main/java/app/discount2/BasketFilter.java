package app.discount2;

import cn.garravan.valririo.checkout.vo.BasketFilterContext;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Narrows a rule's basket items to the lines the cashier bound to it: when the expected rule item
 * has bind items, only lines that one of them names stay; otherwise every line stays.
 */
public class BasketFilter {

    public static List<BasketItem> filter(BasketFilterContext context) {
        List<BasketItem> result = new ArrayList<>(context.getBasketItems());
        ExpectedMatchingRuleItem ruleItem = context.getExpectedRuleItem();
        if (ruleItem == null || ruleItem.getBindItems().isEmpty()) {
            return result;
        }
        for (int i = result.size() - 1; i >= 0; i--) {
            if (!isBound(result.get(i), ruleItem)) {
                result.remove(i);
            }
        }
        return result;
    }

    public static List<BasketItem> filterItems(BasketFilterContext context) {
        return filter(context);
    }

    private static boolean isBound(BasketItem item, ExpectedMatchingRuleItem ruleItem) {
        for (ExpectedMatchingBindItem bindItem : ruleItem.getBindItems()) {
            for (ExpectedMatchingBasketItem expected : bindItem.getBasketItems().getDatas()) {
                if (expected.isMatch(item, expected.getEnjoyType())) {
                    return true;
                }
            }
        }
        return false;
    }
}
