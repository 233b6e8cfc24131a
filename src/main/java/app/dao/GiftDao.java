/*
 * Loads enabled PromotionGift rules, one per promotiongift row joined to its rule, filtered by the
 * shared date and scope conditions. Each row becomes a PriceRule whose basket, gift and limit
 * fields come from the gift row and whose rule fields come from fillPromotionRule.
 */
package app.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.checkout.model.PriceRule;
import app.db.AppDatabase;
import app.query.PromotionQuery;

public class GiftDao extends BasePromotionDao {

    private List<PriceRule> queryGifts(String sql, List<String> params) {
        Cursor cursor = AppDatabase.getDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
        List<PriceRule> result = new ArrayList<>();
        if (cursor == null) {
            return new ArrayList<>(0);
        }
        while (cursor.moveToNext()) {
            PriceRule rule = new PriceRule();
            rule.setBasketProductsAndCount(getString(cursor,"basketProductsAndCount"));
            rule.setGiftProductsAndCount(getString(cursor,"giftProductsAndCount"));
            rule.setBasketOptionQuantity(getBigDecimalOrDefault(cursor,"basketProductOptionQuantity",null));
            rule.setGiftProductOptionQuantity(getBigDecimalOrDefault(cursor,"giftProductOptionQuantity",null));
            rule.setLimitTimes(getIntegerOrDefault(cursor,"limitTimes",null));
            rule.setBasketSelectionAndCount(getString(cursor,"basketSelectionAndCount"));
            rule.setGiftSelectionAndCount(getString(cursor,"giftSelectionAndCount"));
            rule.setPromotionType(getInt(cursor,"promotionType"));
            // fillPromotionRule reads promotionRuleUid, which this select takes from
            // pg.promotionRuleUid.
            fillPromotionRule(rule,cursor);
            result.add(rule);
        }
        cursor.close();
        return result;
    }

    public List<PriceRule> findGifts(PromotionQuery query) {
        // The coupon is left-joined only when enabled, so rules without an enabled coupon are kept
        // with pc.uid NULL, which realUseType and the scope condition test.
        String giftSql =
                "select pg.promotionRuleUid,pg.giftProductsAndCount,pg.basketProductsAndCount,pg.basketProductOptionQuantity,pg.giftProductOptionQuantity,pg.basketSelectionAndCount,pg.giftSelectionAndCount,pg.limitTimes,pg.promotionType " +
                        promotionRuleColumns() +
                        "from promotionrule pr inner join promotiongift pg on pg.promotionRuleUid = pr.uid " +
                        "left join promotioncoupon pc on pc.uid = pr.promotionCouponUid and pc.`enable`=1 " +
                        "where pr.`enable`=1 and pr.type in ('PromotionGift') ";

        List<String> giftSqlParams = new ArrayList<>();
        // The date condition goes before the scope condition, matching the order in which their
        // bind values are added.
        giftSql += buildDateCondition(giftSqlParams, query);
        giftSql += buildScopeCondition(giftSqlParams, query);
        giftSql += "order by pr.uid asc";
        return queryGifts(giftSql, giftSqlParams);
    }
}
