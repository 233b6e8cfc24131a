/*
 * Reads all attribute package participation rules with their promotion rule uids and folds them
 * into one state per package. loadGroups runs a left join of rules and rule items, queryRules
 * merges the rows by rule uid and collects the items' rule uids, and buildGroups merges the rules
 * by package uid into SaleItemState objects. promotionType chooses between promotion fields and
 * coupon fields, and includeType chooses between include-all, exclude-all, an include uid list and
 * an exclude uid list.
 */
package app.dao;

import android.database.Cursor;

import app.checkout.model.OrderLine;
import app.checkout.model.SaleItemState;

import app.db.AppDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 加载商品属性套餐的促销参与规则
public class PromotionPackageLoader extends BasePromotionDao {

    //按规则 uid 合并查询结果，收集每条规则关联的促销规则 uid
    private Map<Long, OrderLine> queryRules(String sql, List<String> argList) {
        Cursor cursor = AppDatabase.getDatabase().rawQuery(sql, argList.toArray(new String[argList.size()]));
        Map<Long, OrderLine> rules = new HashMap<>();
        if (cursor == null) {
            return rules;
        }
        while (cursor.moveToNext()) {
            // A rule with several items comes back as several rows; the first row fills the rule
            // fields and every row can add one rule uid.
            long ruleUid = getLong(cursor, "uid");
            OrderLine rule = rules.get(ruleUid);
            if (rule == null) {
                rule = new OrderLine();
                rule.setUid(ruleUid);
                rule.setPackageUid(getLong(cursor, "packageUid"));
                rule.setPromotionType(getInt(cursor, "promotionType"));
                rule.setIncludeType(getInt(cursor, "includeType"));
                rules.put(ruleUid, rule);
            }
            long promotionRuleUid = getLongOrDefault(cursor, "promotionRuleUid", 0l);
            // A rule without items gives a null promotionRuleUid, which reads as 0 and adds no
            // rule uid.
            if (promotionRuleUid > 0) {
                rule.getPromotionRuleUids().add(promotionRuleUid);
            }
        }
        cursor.close();
        return rules;
    }

    //按套餐 uid 汇总规则，promotionType 与 includeType 决定写入的标记或 uid 列表
    private List<SaleItemState> buildGroups(Map<Long, OrderLine> rules) {
        // The map finds a package's state and the list keeps first-seen order, which follows the
        // iteration order of the rules map rather than the SQL order.
        Map<Long, SaleItemState> groups = new HashMap<>();
        List<SaleItemState> states = new ArrayList<>();
        SaleItemState state;
        // e.g. two rules for package 4, one with type 1 and includeType 3 and items 10 and 11, the
        // other with type 2 and includeType 1, give one state with promotion include uids 10 and
        // 11 and coupon include-all set.
        for (Map.Entry<Long, OrderLine> entry : rules.entrySet()) {
            OrderLine rule = entry.getValue();
            long packageUid = rule.getPackageUid();
            state = groups.get(packageUid);
            if (state == null) {
                state = new SaleItemState();
                state.setPackageUid(packageUid);
                groups.put(packageUid, state);
                states.add(state);
            }
            int type = rule.getPromotionType();
            int includeType = rule.getIncludeType();
            // promotionType 1 and 2 write to separate fields, and any other type yields a state
            // with nothing set. includeType 1 and 2 set flags and ignore rule uids, while 3 and
            // every other value add the rule uids to different lists.
            if (type == 1) {
                if (includeType == 1) {
                    state.setPromotionIncludeAll(true);
                } else if (includeType == 2) {
                    state.setPromotionExcludeAll(true);
                } else if (includeType == 3) {
                    state.getPromotionIncludeRuleUids().addAll(rule.getPromotionRuleUids());
                } else {
                    state.getPromotionExcludeRuleUids().addAll(rule.getPromotionRuleUids());
                }
            } else if (type == 2) {
                if (includeType == 1) {
                    state.setCouponIncludeAll(true);
                } else if (includeType == 2) {
                    state.setCouponExcludeAll(true);
                } else if (includeType == 3) {
                    state.getCouponIncludeRuleUids().addAll(rule.getPromotionRuleUids());
                } else {
                    state.getCouponExcludeRuleUids().addAll(rule.getPromotionRuleUids());
                }
            }
        }
        return states;
    }

    //查询全部参与规则，按套餐分组；
    //不带用户（userId）过滤
    public List<SaleItemState> loadGroups(Integer siteId) {
        String sql = "select ar.uid,ar.packageUid,ar.promotionType,ar.includeType ";
        sql += ",ari.promotionRuleUid ";
        // Items are joined on both rule uid and user id, so an item attaches only to a rule with
        // the same user id. No other filter is applied, and the argument list stays empty.
        sql += "from productattributepackagepaticipaterule ar left join productattributepackagepaticipateruleitem ari on ar.uid = ari.ruleUid and ar.userId = ari.ruleUserId ";

        List<String> argList = new ArrayList<>();

        return buildGroups(queryRules(sql, argList));
    }
}
