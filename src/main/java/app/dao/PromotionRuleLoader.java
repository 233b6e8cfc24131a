/*
 * Loads the id, name, type and use type of enabled promotion rules, optionally narrowed to rules
 * active on a given date and to a set of rule uids. Each filter appends placeholders to the SQL
 * and values to one shared argument list in the same order. A single query then maps each row into
 * a DiscountRule2.
 */
package app.dao;

import android.database.Cursor;
import android.util.Pair;

import app.checkout.model.DiscountRule2;
import app.query.PromotionQuery;

import app.db.AppDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PromotionRuleLoader extends BasePromotionDao {

    //查询启用的促销规则，可按日期和规则 uid 过滤
    public List<DiscountRule2> loadRules(PromotionQuery query) {
        String sql = "select pr.uid as promotionRuleUid,pr.useType as promotionRuleUseType,pr.name as promotionRuleName,pr.type as promotionRuleType ";
        sql += "from promotionrule pr ";
        sql += "where pr.enable = 1 ";
        List<String> argList = new ArrayList<>();
        Date date = query.getDate();
        if (date != null) {
            // The start side compares only the date part, so a rule that starts later on the same
            // day still matches; the end side compares the full timestamp text.
            sql += "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
            // The same formatted string is bound to both placeholders.
            String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA).format(date);
            argList.add(dateStr);
            argList.add(dateStr);
        }
        Set<Long> ruleIds = query.getRuleIds();
        // A null or empty set adds no uid filter.
        if (ruleIds != null && !ruleIds.isEmpty()) {
            sql += "and pr.uid in (";
            // buildPlaceholders returns the placeholder text as first and the string values as
            // second, and the casts below depend on that.
            Pair pair = buildPlaceholders(ruleIds);
            sql += (String) pair.first;
            argList.addAll((Collection<? extends String>) pair.second);
            sql += ")";
        }
        Cursor cursor = AppDatabase.getDatabase().rawQuery(sql, argList.toArray(new String[argList.size()]));
        List<DiscountRule2> rules = new ArrayList<>();
        if (cursor == null) {
            return rules;
        }
        DiscountRule2 rule;
        while (cursor.moveToNext()) {
            rule = new DiscountRule2();
            rule.setRuleId(getLong(cursor, "promotionRuleUid"));
            rule.setRuleType(getString(cursor, "promotionRuleType"));
            rule.setRuleName(getString(cursor, "promotionRuleName"));
            // A missing use type reads as 0.
            rule.setUseType(getIntegerOrDefault(cursor, "promotionRuleUseType", 0));
            rules.add(rule);
        }
        cursor.close();
        return rules;
    }
}
