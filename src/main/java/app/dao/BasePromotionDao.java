/*
 * Shared base for the promotion DAOs: it builds SQL fragments and bind values over promotionrule
 * (alias pr) and promotioncoupon (alias pc), and turns the current cursor row into typed values.
 * The gift, gradient and product discount queries append promotionRuleColumns to their select.
 * They then append buildDateCondition and buildScopeCondition to their where clause in that order,
 * putting all bind values into one list so the ? placeholders and values stay in step. Each row is
 * then filled with fillPromotionRule. buildPlaceholders makes bound in-lists, while partitionIds
 * and joinIds split large id lists and inline them. The class holds no state.
 */
package app.dao;

import android.database.Cursor;
import android.util.Pair;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.checkout.model.DiscountRule2;
import app.checkout.model.OrderSnapshot;
import app.query.PromotionQuery;
import app.util2.DateFormats;

public abstract class BasePromotionDao {

    /**
     * Adds the same formatted timestamp twice because the fragment has two placeholders. With a
     * null date nothing is added, and the empty fragment leaves the query unfiltered by time. The
     * start side goes through date(), so only its day is compared with the timestamp.
     */
    protected String buildDateCondition(List<String> params, PromotionQuery query) {
        Date currentDate = query.getDate();
        if (currentDate != null) {
            String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA).format(currentDate);
            params.add(dateStr);
            params.add(dateStr);
            return "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
        }
        return "";
    }

    protected String promotionRuleColumns() {
        // Starts with a comma and ends with a space, so it must follow at least one selected
        // column and come right before the from clause. It reads pr and pc, so the caller's from
        // must define both aliases. realUseType is 1 whenever a coupon row is joined and otherwise
        // repeats pr.useType. No column here is named uid or promotionRuleUid, so the caller
        // selects those itself.
        return ",pr.discountHighPriceProductFirst,pr.maxDiscountableQuantity,pr.cronExpression,pr.cronTimeRanges,pr.excludeDatetime,pr.promotionCouponUid,pr.enjoyCustomerDiscount,pr.forCustomer,pr.startDatetime,pr.endDatetime,pr.shoppingCardRuleUid,(case when pc.uid is not null then 1 else pr.useType end) as realUseType,pr.useType,pr.name,pr.paymethods,pr.modes,pr.type,pr.userId,pr.customerLimitTimes,pr.usageLimitType,pr.usageLimitTimes,pr.newCustomerLimitable,pr.ruleScope ";
    }

    /**
     * Fills the rule, coupon and shopping card rule parts of order from the current row. The
     * caller's select must also provide promotionRuleUid. NULL coupon and shopping card ids become 0.
     */
    protected void fillPromotionRule(OrderSnapshot order, Cursor cursor) {
        DiscountRule2 rule = order.getRule();
        rule.setRuleId(getLong(cursor, "promotionRuleUid"));
        rule.setUseType(getIntegerOrDefault(cursor, "useType", 0));
        rule.setRealUseType(getIntegerOrDefault(cursor, "realUseType", 0));
        rule.setForCustomer(getIntegerOrDefault(cursor, "forCustomer", 0));
        rule.setCronExpression(getString(cursor, "cronExpression"));
        rule.setCronTimeRanges(getString(cursor, "cronTimeRanges"));
        rule.setStartDatetime(getDateOrDefault(cursor, "startDatetime", null));
        rule.setEndDatetime(getDateOrDefault(cursor, "endDatetime", null));
        rule.setExcludeDatetime(getString(cursor, "excludeDatetime"));
        rule.setRuleName(getString(cursor, "name"));
        rule.setEnjoyCustomerDiscount(getIntegerOrDefault(cursor, "enjoyCustomerDiscount", 0) == 1);
        rule.setPaymethods(getString(cursor, "paymethods"));
        // NULL modes become an empty string, which split turns into a one-element list holding the
        // empty string, not an empty list; "a,b" gives [a, b].
        rule.setModes(Arrays.asList(getStringOrDefault(cursor, "modes", "").split(",")));
        rule.setRuleType(getString(cursor, "type"));
        rule.setUserId(getLong(cursor, "userId"));
        rule.setCustomerLimitTimes(getInt(cursor, "customerLimitTimes"));
        rule.setUsageLimitType(getInt(cursor, "usageLimitType"));
        rule.setUsageLimitTimes(getInt(cursor, "usageLimitTimes"));
        rule.setRuleScope(getInt(cursor, "ruleScope"));
        order.getCoupon().setUid(getLongOrDefault(cursor, "promotionCouponUid", 0L));
        order.getShoppingCardRule().setShoppingCardRuleId(getLongOrDefault(cursor, "shoppingCardRuleUid", 0L));
    }

    /**
     * Builds one OR group that widens which rules match: each set flag or non-empty uid set adds
     * an alternative, and an all flag overrides its own uid set. The uid sets are read without a
     * null check, so they must be non-null. With nothing requested it returns an empty string and
     * applies no scope filter. Bind values are appended in the same order as their placeholders.
     */
    protected String buildScopeCondition(List<String> params, PromotionQuery query) {
        String whereSql = "";

        if (query.isIncludeRulesWithoutCoupon()) {
            // AND binds tighter than OR in SQL, so this line is one alternative: rules with
            // useType 0 that have no coupon row joined.
            whereSql += "or pr.useType=0 and pc.uid is null ";
        }
        if (query.isAllCoupons()) {
            whereSql += "or pc.uid is not null ";
        } else if (!query.getCouponUids().isEmpty()) {
            Pair<String, List<String>> ids = buildPlaceholders(query.getCouponUids());
            whereSql += "or pr.promotionCouponUid in (";
            whereSql += ids.first;
            whereSql += ") ";
            params.addAll(ids.second);
        }
        if (query.isAllShoppingCardRules()) {
            whereSql += "or pr.useType=2 ";
        } else if (!query.getShoppingCardRuleUids().isEmpty()) {
            Pair<String, List<String>> ids = buildPlaceholders(query.getShoppingCardRuleUids());
            whereSql += "or pr.shoppingCardRuleUid in (";
            whereSql += ids.first;
            whereSql += ") ";
            params.addAll(ids.second);
        }
        if (query.isAllComboRules()) {
            // The inner parentheses keep both combo tests, useType 3 or an uncouponed useType 0
            // rule of type PromotionCombo, inside a single alternative.
            whereSql += "or (pr.useType=3 or pr.useType=0 and pc.uid is null and pr.type='PromotionCombo') ";
        } else if (!query.getComboRuleUids().isEmpty()) {
            Pair<String, List<String>> ids = buildPlaceholders(query.getComboRuleUids());
            whereSql += "or pr.uid in (";
            whereSql += ids.first;
            whereSql += ") ";
            params.addAll(ids.second);
        }
        if (query.isAllUseType4Rules()) {
            whereSql += "or pr.useType=4 ";
        } else if (!query.getUseType4RuleUids().isEmpty()) {
            Pair<String, List<String>> ids = buildPlaceholders(query.getUseType4RuleUids());
            whereSql += "or pr.uid in (";
            whereSql += ids.first;
            whereSql += ") ";
            params.addAll(ids.second);
        }

        // 去掉开头的 "or "，用括号包起所有 or 条件
        if (whereSql.length() > 0) {
            // Example: include-without-coupon plus two coupon uids builds "or pr.useType=0 and
            // pc.uid is null or pr.promotionCouponUid in (?,?) ", which becomes "and (pr.useType=0
            // and pc.uid is null or pr.promotionCouponUid in (?,?)) ", so the alternatives cannot
            // absorb the caller's other AND conditions.
            whereSql = "and (" + whereSql.substring(3) + ") ";
        }

        return whereSql;
    }

    /**
     * Returns a comma-separated run of ? plus the ids as strings in iteration order; ids 4 and 9
     * give "?,?" and ["4", "9"]. An empty collection gives an empty string and list, so the
     * callers check for emptiness first to avoid "in ()".
     */
    public Pair<String, List<String>> buildPlaceholders(Collection<Long> ids) {
        StringBuilder builder = new StringBuilder(1536);
        List<String> params = new ArrayList<>(ids.size());
        if (ids.size() > 0) {
            for (Long id : ids) {
                builder.append("?,");
                params.add(id.toString());
            }
            builder.deleteCharAt(builder.length() - 1);
        }
        return new Pair<>(builder.toString(), params);
    }

    /**
     * Checks isNull first so that a NULL gives defaultValue, which callers may pass as null,
     * rather than a number; the long and string variants below work the same way.
     */
    public Integer getIntegerOrDefault(Cursor cursor, String columnName, Integer defaultValue) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (cursor.isNull(columnIndex)) {
            return defaultValue;
        }
        return cursor.getInt(columnIndex);
    }

    public Long getLongOrDefault(Cursor cursor, String columnName, Long defaultValue) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (cursor.isNull(columnIndex)) {
            return defaultValue;
        }
        return cursor.getLong(columnIndex);
    }

    /**
     * Timestamp.valueOf accepts only the yyyy-[m]m-[d]d hh:mm:ss[.f...] form and throws
     * IllegalArgumentException for anything else.
     */
    public Timestamp getTimestampOrDefault(Cursor cursor, String columnName, Timestamp defaultValue) {
        String text = getString(cursor, columnName);
        if (text == null) return defaultValue;
        return Timestamp.valueOf(text);
    }

    public String getStringOrDefault(Cursor cursor, String columnName, String defaultValue) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (cursor.isNull(columnIndex)) {
            return defaultValue;
        }
        return cursor.getString(columnIndex);
    }

    /**
     * A ParseException is rethrown unchecked, so one malformed stored value stops the caller's row
     * loop.
     */
    public Date getDateOrDefault(Cursor cursor, String columnName, Date defaultValue) {
        String text = getString(cursor, columnName);
        if (text == null) return defaultValue;
        try {
            return DateFormats.parseDateTime(text);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Keeps only the time of day: text that splits on spaces into exactly two parts keeps the
     * second part, every ".0" is then removed, and the rest goes to DateFormats.parseTime.
     */
    public Date getDateTimeOrDefault(Cursor cursor, String columnName, Date defaultValue) {
        String text = getString(cursor, columnName);
        if (text == null) return defaultValue;
        try {
            if (text.contains(" ")) {
                String[] datePart = text.split(" ");
                if (datePart.length == 2) {
                    text = datePart[1];
                }
            }
            text = text.replace(".0", "");
            return DateFormats.parseTime(text);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * These plain getters apply no NULL check or default; the OrDefault methods are for columns
     * that may be NULL.
     */
    public String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    public int getInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    public long getLong(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndex(columnName));
    }

    /**
     * Splits ids into consecutive chunks of at most 900, keeping their order; 1901 ids give chunks
     * of 900, 900 and 1. At 900 or fewer, the input list itself is the single chunk, and an empty
     * input gives one empty chunk.
     */
    public List<List<Long>> partitionIds(List<Long> ids) {
        List<List<Long>> partitions = new ArrayList<>();
        if (ids.size() > 900) {
            List<Long> subIds = null;
            int count = 0;
            for (Long id : ids) {
                if (count == 0) {
                    subIds = new ArrayList<>(900);
                    partitions.add(subIds);
                }
                subIds.add(id);
                count++;
                if (count >= 900) {
                    count = 0;
                }
            }
        } else {
            partitions.add(ids);
        }
        return partitions;
    }

    /**
     * Building from the stored text keeps its digits and scale unchanged; non-numeric text throws
     * NumberFormatException.
     */
    public BigDecimal getBigDecimalOrDefault(Cursor cursor, String columnName, BigDecimal defaultValue) {
        String valueStr = getString(cursor, columnName);
        if (valueStr == null) return defaultValue;
        return new BigDecimal(valueStr);
    }

    /**
     * Writes the ids straight into the SQL text instead of binding them; 3 and 8 give "3,8", and
     * an empty collection gives an empty string.
     */
    public String joinIds(Collection<Long> ruleIdChunk) {
        StringBuilder builder = new StringBuilder();
        if (ruleIdChunk.size() > 0) {
            for (Long id : ruleIdChunk) {
                builder.append(id);
                builder.append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }
}
