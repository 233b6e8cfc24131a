package api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;

import app.config.RamStatic;
import cn.garravan.valririo.checkout.vo.ThirdDiscount;
import cn.valririo.www.util.GsonUtil;

/**
 * Discounts granted by a third party (a platform coupon or member system) for the basket being
 * priced. Its answer is read as JSON: "thirdDiscounts" are the discounts, "blockedPayMethodCodes"
 * the pay methods that may not be combined with them.
 */
public class ThirdPartyDiscountHandler {
    private static final HashMap<Integer, Boolean> blockedPayMethods = new HashMap<>();

    /**
     * Replaces the basket's third-party discounts with the ones in the answer.
     */
    public static void applyDiscounts(Object thirdPartyAnswer) {
        Gson gson = GsonUtil.getGson();
        List<ThirdDiscount> discounts = RamStatic.sessionState.basketState.thirdDiscounts;
        discounts.clear();
        blockedPayMethods.clear();
        JsonElement tree = gson.toJsonTree(thirdPartyAnswer);
        if (!tree.isJsonObject()) {
            return;
        }
        JsonObject answer = tree.getAsJsonObject();
        JsonElement items = answer.get("thirdDiscounts");
        if (items != null && items.isJsonArray()) {
            for (JsonElement item : items.getAsJsonArray()) {
                discounts.add(gson.fromJson(item, ThirdDiscount.class));
            }
        }
        JsonElement codes = answer.get("blockedPayMethodCodes");
        if (codes != null && codes.isJsonArray()) {
            for (JsonElement code : codes.getAsJsonArray()) {
                blockedPayMethods.put(code.getAsInt(), true);
            }
        }
    }

    /**
     * Pay method code -> true for the pay methods the last applied answer rules out.
     */
    public static HashMap<Integer, Boolean> getBlockedPayMethods() {
        return blockedPayMethods;
    }
}
