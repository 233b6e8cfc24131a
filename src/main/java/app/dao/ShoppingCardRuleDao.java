/*
 * Loads shopping card rules, each paired with a linked promotion rule through a left join, and can
 * limit them to a set of card rule uids taken from the PromotionQuery. Each result row becomes one
 * PaymentRecord, and its extra info object is filled in place with the promotion rule's id, type,
 * name and use type.
 */
package app.dao;

import android.database.Cursor;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import app.db.AppDatabase;
import app.checkout.model.DiscountRule2;
import app.checkout.model.PaymentRecord;
import app.query.PromotionQuery;

/**
 * 购物卡规则
 */
public class ShoppingCardRuleDao extends BasePromotionDao {

    /**
     * 查询购物卡规则及其关联的优惠规则,可按购物卡规则主键过滤
     */
    public List<PaymentRecord> findShoppingCardRules(PromotionQuery options) {
        // 0.1拼接购物卡规则查询`SQL`语句
        String sql = "select sr.* ";
        // The promotion rule columns get aliases so that the plain uid and name columns read below
        // still refer to the shoppingcardrule row.
        sql += ",pr.uid as promotionRuleUid,pr.useType as promotionRuleUseType,pr.name as promotionRuleName,pr.type as promotionRuleType ";
        sql += "from shoppingcardrule sr left join promotionrule pr on sr.uid = pr.shoppingCardRuleUid ";
        // 精确查询：支持指定规则主键
		List<String> params = new ArrayList<>();
        Set<Long> ids = options.getShoppingCardRuleUids();
        // A null uid set adds no where clause, so every card rule is returned.
        if (ids != null) {
            sql += "where sr.uid in (";
            Pair pair = buildPlaceholders(ids);
            sql += (String) pair.first;
            params.addAll((Collection) pair.second);
            sql += ")";
        }
        Cursor cr = AppDatabase.getDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
		List<PaymentRecord> cardList = new ArrayList<>();
		if (cr == null) {
			return cardList;
		}
        // Rows are not merged: a card rule linked to two promotion rules yields two PaymentRecords
        // with the same uid, and one linked to none still appears, with the 0 fallbacks for id and
        // use type.
        while (cr.moveToNext()) {
            PaymentRecord card = new PaymentRecord();
            card.setUid(getLong(cr, "uid"));
            card.setName(getString(cr, "name"));
            card.setDurationInDays(getIntegerOrDefault(cr, "durationInDays", null));
            card.setEnable(getInt(cr, "enable"));
            card.setPayLimit(getBigDecimalOrDefault(cr, "payLimit", null));
            DiscountRule2 promotionRule = card.getExtraInfo();
            promotionRule.setRuleId(getLongOrDefault(cr, "promotionRuleUid", 0L));
            promotionRule.setRuleType(getString(cr, "promotionRuleType"));
            promotionRule.setRuleName(getString(cr, "promotionRuleName"));
            promotionRule.setUseType(getIntegerOrDefault(cr, "promotionRuleUseType", 0));
            cardList.add(card);
        }
        cr.close();
        return cardList;
    }
}
