/*
 * Loads enabled product discount rules, with privilege card discounts as an option, as one
 * RuleSummary per rule that holds a RuleEntry for each product or category row. The query returns
 * one row per promotionproductdiscount entry. queryProductDiscounts groups these rows by
 * promotionRuleUid and fills the rule-level fields from the first row it sees for each rule.
 */
package app.dao;

import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.checkout.model.RuleEntry;
import app.checkout.model.RuleSummary;
import app.db.AppDatabase;
import app.query.PromotionQuery;

public class ProductDiscountDao extends BasePromotionDao {

    private List<RuleSummary> queryProductDiscounts(String sql, List<String> params) {
        Cursor cursor = AppDatabase.getDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
        List<RuleSummary> ruleList = new ArrayList<>();
        if (cursor == null) {
            return ruleList;
        }
        Map<Long, RuleSummary> ruleMap = new HashMap<>();
        while (cursor.moveToNext()) {
            Long ruleId = getLong(cursor, "promotionRuleUid");
            // The ordering can split a rule's rows, so a map groups them while ruleList keeps
            // first-seen order. Rows for rule 7 at 90, rule 5 at 85 and rule 7 at 80 give rules
            // [7, 5], and rule 7 gets its entries at 90 then 80.
            RuleSummary rule = ruleMap.get(ruleId);
            if (rule == null) {
                rule = new RuleSummary();
                // Rule-level columns repeat on every row of a rule, so they are read only once.
                rule.setDiscountHighPriceProductFirst(getIntegerOrDefault(cursor, "discountHighPriceProductFirst", 0));
                rule.setMaxDiscountableQuantity(getBigDecimalOrDefault(cursor, "maxDiscountableQuantity", null));
                rule.setRequireAmount(getBigDecimalOrDefault(cursor, "requireAmount", BigDecimal.ZERO));
                rule.setRequireAmountCalcType(getIntegerOrDefault(cursor, "requireAmountCalcType", 0));
                rule.setRequireAmountSelectionRuleUid(getLong(cursor, "requireAmountSelectionRuleUid"));
                fillPromotionRule(rule, cursor);
                ruleList.add(rule);
                ruleMap.put(ruleId, rule);
            }
            RuleEntry spec = new RuleEntry();
            spec.setProductUid(getLong(cursor, "productUid"));
            spec.setCategoryUid(getLong(cursor, "categoryUid"));
            spec.setDiscount(getBigDecimalOrDefault(cursor, "discount", null));
            spec.setDiscountPrice(getBigDecimalOrDefault(cursor, "discountPrice", null));
            spec.setDiscountType(getIntegerOrDefault(cursor, "discountType", null));
            spec.setPromotionProductSelectionRuleUid(getLongOrDefault(cursor, "promotionProductSelectionRuleUid", null));
            rule.addEntry(spec);
        }
        cursor.close();
        return ruleList;
    }

    protected String buildProductTypeCondition(PromotionQuery query) {
        // The types are literals, so this fragment adds no bind values. With privilege cards
        // included it becomes "and pr.type in ('PromotionProductDiscount',
        // 'PrivilegeCardDiscount') ".
        String type = "'PromotionProductDiscount'";
        if (query.isIncludePrivilegeCard()) {
            type += ", 'PrivilegeCardDiscount'";
        }
        return "and pr.type in (" +
                type +
                ") ";
    }

    public List<RuleSummary> findProductDiscounts(PromotionQuery query) {
        String sql = "select ppd.productUid,ppd.categoryUid,ppd.discount,ppd.discountPrice,ppd.discountType" +
                ",ppd.promotionRuleUid,ppd.promotionProductSelectionRuleUid" +
                ",ppd.requireAmount,ppd.requireAmountCalcType,ppd.requireAmountSelectionRuleUid " +
                promotionRuleColumns() +
                "from promotionrule pr inner join promotionproductdiscount ppd on ppd.promotionRuleUid = pr.uid " +
                "left join promotioncoupon pc on pc.uid = pr.promotionCouponUid and pc.`enable`=1 " +
                "where pr.`enable`=1 ";
        sql += buildProductTypeCondition(query);

        List<String> params = new ArrayList<>();
        sql += buildDateCondition(params, query);
        sql += buildScopeCondition(params, query);
        // Higher discounts come first, and the rule uid breaks ties.
        sql += "order by ppd.discount desc, pr.uid asc";

        return queryProductDiscounts(sql, params);
    }

}
