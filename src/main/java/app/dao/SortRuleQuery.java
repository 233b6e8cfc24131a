/*
 * Loads the promotion sort rules in priority order, each with the ordered uids of the enabled
 * promotion rules it lists. findSortRules reads the sort rules first. Only when there are any does
 * it read every sort-rule item in one query and, through a uid map, append each item's promotion
 * rule uid to its sort rule.
 */
package app.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.checkout.model.CouponInfo;
import app.db.AppDatabase;

/**
 * Sort-rule query.
 */
public class SortRuleQuery extends BasePromotionDao {
    /**
     * Attach rule items to sort rules.
     */
    private void attachSortRuleItems(List<CouponInfo> sortRules) {
        Map<Long, CouponInfo> ruleMap = new HashMap<Long, CouponInfo>();
        for (CouponInfo sortRule : sortRules) {
            ruleMap.put(sortRule.getUid(), sortRule);
        }
        // The join drops items whose promotion rule is disabled or has a different user id.
        // Ordering by item priority keeps each sort rule's list in that priority order.
        String query = "select ri.uid,ri.promotionSortRuleUid,ri.promotionRuleUid from " +
                "promotionsortruleitem ri, promotionrule pr where ri.promotionRuleUserId=pr" +
                ".userId and ri.promotionRuleUid=pr.uid and pr.`enable`=1 " +
                "order by ri.priority asc";
        // There is no filter by sort rule here: every item is read, and items whose sort rule was
        // not loaded are skipped below.
        Cursor cursor = AppDatabase.getDatabase().rawQuery(query, new String[0]);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            long ruleUid = getLong(cursor, "promotionSortRuleUid");
            CouponInfo sortRule = ruleMap.get(ruleUid);
            if (null == sortRule) {
                continue;
            }
            sortRule.getPromotionRuleUids().add(getLong(cursor, "promotionRuleUid"));
        }
        cursor.close();
    }

    /**
     * Query sort rules.
     */
    private List<CouponInfo> querySortRules() {
        String query = "select r.uid,r.promotionType,r.couponType from promotionsortrule r " +
                "order by r.priority asc";
        Cursor cursor = AppDatabase.getDatabase().rawQuery(query, new String[0]);
        List<CouponInfo> sortRules = new ArrayList<CouponInfo>();
        if (cursor == null) {
            return sortRules;
        }
        while (cursor.moveToNext()) {
            CouponInfo sortRule = new CouponInfo();
            sortRule.setUid(getLong(cursor, "uid"));
            sortRule.setPromotionType(getString(cursor, "promotionType"));
            sortRule.setCouponType(getIntegerOrDefault(cursor, "couponType", 0));
            // modelType is set from getDiscountModelType only after promotionType and couponType
            // have been filled in.
            sortRule.setModelType(sortRule.getDiscountModelType());
            sortRules.add(sortRule);
        }
        cursor.close();
        return sortRules;
    }

    /**
     * Find sort rules.
     */
    public List<CouponInfo> findSortRules() {
        List<CouponInfo> sortRules = querySortRules();
        if (sortRules.size() > 0) {
            attachSortRuleItems(sortRules);
        }
        return sortRules;
    }
}
