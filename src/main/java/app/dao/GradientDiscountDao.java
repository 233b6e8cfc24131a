/*
 * Loads enabled PromotionGradientDiscount rules in two passes. findGradientRules runs the filtered
 * rule query and maps each row into a TieredRule. attachGradientItems then fetches the tier items
 * of the loaded rules and appends each item to its rule's list. Items are looked up by the
 * gradient row uid in chunks of at most 900 ids, which are inlined into the SQL rather than bound.
 */
package app.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.checkout.model.LineAmounts;
import app.checkout.model.TieredRule;
import app.db.AppDatabase;
import app.query.PromotionQuery;

public class GradientDiscountDao extends BasePromotionDao {

    /**
     * Loads tier items for the loaded rules, keyed by the uid held in getUid. An empty list
     * returns before any query, so no "in ()" is built. If two rules share a uid, the items go to
     * the one added last.
     */
    private void attachGradientItems(List<TieredRule> gradientDiscountList) {
        if (gradientDiscountList.size() == 0) {
            return;
        }
        List<Long> ruleIdList = new ArrayList<>();
        Map<Long, TieredRule> ruleMap = new HashMap<>();
        for (TieredRule rule : gradientDiscountList) {
            ruleIdList.add(rule.getUid());
            ruleMap.put(rule.getUid(), rule);
        }
        // Chunking keeps each in-list to 900 ids or fewer; 2000 rules take three item queries.
        List<List<Long>> subRuleIdLists = partitionIds(ruleIdList);
        for (List<Long> ruleIdChunk : subRuleIdLists) {
            String subGradientItemSql = "select * from promotionGradientDiscountItem where promotionGradientDiscountUid in (" +
                    joinIds(ruleIdChunk) +
                    ")";
            Cursor itemCursor = AppDatabase.getDatabase().rawQuery(subGradientItemSql, null);
            // A null cursor returns at once, so no later chunk is queried.
            if (itemCursor == null) {
                return;
            }
            while (itemCursor.moveToNext()) {
                LineAmounts item = new LineAmounts();
                item.setDiscount(getBigDecimalOrDefault(itemCursor,"discount",null));
                item.setDeductAmount(getBigDecimalOrDefault(itemCursor,"deductAmount",null));
                item.setRequireQuantity(getBigDecimalOrDefault(itemCursor,"requireQuantity",null));
                item.setSpecialAmount(getBigDecimalOrDefault(itemCursor,"specialAmount",null));
                item.setOverRequireQuantity(getIntegerOrDefault(itemCursor,"overRequireQuantity",0)==1);
                // The in-list holds only keys of ruleMap, so each returned item finds its rule.
                TieredRule rule = ruleMap.get(getLong(itemCursor, "promotionGradientDiscountUid"));
                rule.getItems().add(item);
            }
            itemCursor.close();
        }
    }

    private List<TieredRule> queryGradientRules(String sql, List<String> params) {
        Cursor cursor = AppDatabase.getDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
        List<TieredRule> result = new ArrayList<>();
        if (cursor == null) {
            return result;
        }
        while (cursor.moveToNext()) {
            TieredRule rule = new TieredRule();
            rule.setDiscountType(getIntegerOrDefault(cursor,"discountType",0));
            rule.setPreferentialType(getIntegerOrDefault(cursor,"preferentialType",0));
            // uid comes from pgd.*, because the appended rule columns have none named uid. It is
            // the id that items reference through promotionGradientDiscountUid, not the rule uid.
            rule.setUid(getLongOrDefault(cursor,"uid",0L));
            rule.setPromotionProductSelectionRuleUid(getLongOrDefault(cursor,"promotionProductSelectionRuleUid",0L));
            rule.setLimitSameProduct(getIntegerOrDefault(cursor,"limitSameProduct",0));
            rule.setOpenCountScope(getIntegerOrDefault(cursor,"openCountScope",0)==1);
            rule.setCountScopeSelectionRuleUid(getLongOrDefault(cursor,"countScopeSelectionRuleUid",0L));
            // pgd.* also carries promotionRuleUid, which fillPromotionRule needs.
            fillPromotionRule(rule,cursor);
            result.add(rule);
        }
        cursor.close();
        return result;
    }

    public List<TieredRule> findGradientRules(PromotionQuery query) {
        String sql = "select pgd.* " +
                promotionRuleColumns() +
                "from promotionrule pr inner join PromotionGradientDiscount pgd on pgd.promotionRuleUid = pr.uid " +
                "left join promotioncoupon pc on pc.uid = pr.promotionCouponUid and pc.`enable`=1 " +
                "where pr.`enable`=1 and pr.type in ('PromotionGradientDiscount') ";

        List<String> params = new ArrayList<>();
        sql += buildDateCondition(params, query);
        sql += buildScopeCondition(params, query);
        sql += "order by pr.uid asc";

        List<TieredRule> gradientRules = queryGradientRules(sql, params);

        // Must run after the rule query, since items are matched against the uids of the rules
        // loaded there.
        attachGradientItems(gradientRules);

        return gradientRules;
    }
}
