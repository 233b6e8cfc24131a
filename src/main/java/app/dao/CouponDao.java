/*
 * Loads coupons together with their promotion rule for two uses. findCoupons returns coupons whose
 * rule is active at a date, optionally limited to given coupon uids. findPrintableCoupons returns
 * enabled, printable coupons inside their make or validity window. Both build the same select with
 * the same aliases and pass it to queryCoupons, which maps each row into a SaleOrder. The inner
 * join on promotionrule drops coupons with no rule, and a coupon linked to several rules yields
 * one SaleOrder per rule, ordered by rule uid.
 */
package app.dao;

import android.database.Cursor;
import android.util.Pair;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.checkout.model.DiscountRule2;
import app.checkout.model.SaleOrder;
import app.db.AppDatabase;
import app.query.PromotionQuery;

public class CouponDao extends BasePromotionDao {

    /**
     * Runs the query with params as positional bind values and builds one SaleOrder per row,
     * filling its promotion rule in place. Columns are read by the select aliases of both finders
     * below, so renaming an alias there means changing it here too. A null cursor gives an empty
     * list.
     */
    private List<SaleOrder> queryCoupons(String sql, List<String> params) {
        Cursor cursor = AppDatabase.getDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
        List<SaleOrder> result = new ArrayList<>();
        if (cursor == null) {
            return result;
        }
        while (cursor.moveToNext()) {
            SaleOrder coupon = new SaleOrder();
            // These two keep only the time of day from the stored value, while startDate and
            // endDate below are parsed as full dates.
            coupon.setAvaliableBeginTime(getDateTimeOrDefault(cursor, "avaliableBeginTime", null));
            coupon.setAvaliableEndTime(getDateTimeOrDefault(cursor, "avaliableEndTime", null));
            coupon.setAvaliableQuantity(getIntegerOrDefault(cursor, "avaliableQuantity", null));
            coupon.setCodeLength(getIntegerOrDefault(cursor, "codeLength", null));
            coupon.setCouponType(getIntegerOrDefault(cursor, "couponType", 0));
            coupon.setCouponTemplate(getString(cursor, "couponTemplate"));
            coupon.setDescription(getString(cursor, "description"));
            coupon.setEndDate(getDateOrDefault(cursor, "endDate", null));
            coupon.setStartDate(getDateOrDefault(cursor, "startDate", null));
            coupon.setName(getString(cursor, "name"));
            // This is the coupon's own uid; the rule's uid is read through the promotionRuleUid
            // alias, which keeps pc.uid and pr.uid apart.
            coupon.setUid(getLong(cursor, "uid"));
            coupon.setCanUseJustInTime(getIntegerOrDefault(cursor, "canUseJustInTime", null));
            coupon.setPrintRequireAmount(getIntegerOrDefault(cursor, "printingRequireAmount", null));
            coupon.setRequiredAmount(getBigDecimalOrDefault(cursor, "requiredAmount", null));
            coupon.setPrintable(getIntegerOrDefault(cursor, "printable", null));
            coupon.setEnable(getIntegerOrDefault(cursor, "enable", 0));
            coupon.setPrintRequireCustomer(getIntegerOrDefault(cursor, "printingRequireCustomer", null));
            coupon.setUsageLimitAmountType(getIntegerOrDefault(cursor, "usageLimitAmountType", 0));
            coupon.setUsageLimitAmount(getBigDecimalOrDefault(cursor, "usageLimitAmount", null));
            coupon.setCountAmountInUse(getIntegerOrDefault(cursor, "countAmountInUse", null));
            // A NULL income value becomes zero rather than null, unlike the other amounts read
            // here.
            coupon.setCouponIncomeValue(getBigDecimalOrDefault(cursor, "couponIncomeValue", BigDecimal.ZERO));
            coupon.setCouponIncomeCustomPaymethod(getString(cursor, "couponIncomeCustomPaymethod"));
            coupon.setCouponIncomeType(getInt(cursor, "couponIncomeType"));
            coupon.setSellingPrice(getBigDecimalOrDefault(cursor, "sellingPrice", null));
            coupon.setMakeStartDate(getDateOrDefault(cursor, "makeStartDate", null));
            coupon.setMakeEndDate(getDateOrDefault(cursor, "makeEndDate", null));
            coupon.setPrintingProductSelectionRuleUid(getLongOrDefault(cursor, "printingProductSelectionRuleUid", 0L));
            // Only a stored 1 marks the coupon client-salable. NULL and any other value give false.
            coupon.setClientSalable(getIntegerOrDefault(cursor, "clientSalable", 0) == 1);
            // The rule is filled in place through getPromotionRule, so nothing needs to be set
            // back on the coupon.
            DiscountRule2 rule = coupon.getPromotionRule();
            rule.setRuleId(getLongOrDefault(cursor, "promotionRuleUid", 0L));
            rule.setRuleType(getString(cursor, "promotionRuleType"));
            rule.setRuleName(getString(cursor, "promotionRuleName"));
            rule.setUseType(getIntegerOrDefault(cursor, "promotionRuleUseType", 0));
            // startDatetime and endDatetime are selected from pr without an alias, so they hold
            // the rule's active window, not the coupon's.
            rule.setStartDatetime(getDateOrDefault(cursor, "startDatetime", null));
            rule.setEndDatetime(getDateOrDefault(cursor, "endDatetime", null));
            result.add(coupon);
        }
        cursor.close();
        return result;
    }

    public List<SaleOrder> findCoupons(PromotionQuery query) {
        StringBuilder builder = new StringBuilder(2048);
        // 优惠卷信息
        builder.append("select pc.uid,pc.codeLength,pc.name,pc.startDate,pc.endDate,pc.avaliableBeginTime,pc.avaliableEndTime,pc.description,pc.avaliableQuantity,pc.couponTemplate,pc.canUseJustInTime,pc.printingRequireAmount,pc.requiredAmount,pc.printable,pc.enable,pc.printingRequireCustomer,pc.usageLimitAmountType,pc.usageLimitAmount,pc.countAmountInUse,pc.couponIncomeType,pc.couponIncomeValue,pc.couponType,pc.couponIncomeCustomPaymethod,pc.sellingPrice,pc.makeStartDate,pc.makeEndDate,pc.printingProductSelectionRuleUid,pc.clientSalable ");
        // 优惠规则信息
        builder.append(",pr.uid as promotionRuleUid,pr.useType as promotionRuleUseType,pr.name as promotionRuleName,pr.type as promotionRuleType,pr.startDatetime,pr.endDatetime ");

        builder.append("from promotionCoupon pc inner join promotionrule pr on pc.uid = pr.promotionCouponUid ");
        // The always-true 1=1 lets every optional filter below start with "and".
        builder.append("where 1=1 ");

        List<String> params = new ArrayList<>();

        // 日期过滤
        Date currentDate = query.getDate();
        if (currentDate != null) {
            // Unlike buildDateCondition, both bounds are compared with a timestamp formatted to
            // whole seconds, and the start has no date() applied.
            builder.append("and pr.startDatetime <= ? and pr.endDatetime >= ? ");
            String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(currentDate);
            params.add(dateStr);
            params.add(dateStr);
        }

        // 优惠券ID过滤
        Set<Long> selectedCouponIds = query.getCouponUids();
        // A null or empty set adds no filter, so every coupon that has a rule is returned.
        if (selectedCouponIds != null && !selectedCouponIds.isEmpty()) {
            builder.append("and pc.uid in (");
            Pair<String, List<String>> pair = buildPlaceholders(selectedCouponIds);
            builder.append(pair.first);
            params.addAll(pair.second);
            builder.append(") ");
        }

        builder.append("order by pr.uid asc");

        return queryCoupons(builder.toString(), params);
    }

    public List<SaleOrder> findPrintableCoupons(Integer userId, Date currentDate, Long couponUid) {
        // 优惠卷信息
        String basicSql = "select pc.uid,pc.codeLength,pc.name,pc.startDate,pc.endDate,pc.avaliableBeginTime,pc.avaliableEndTime,pc.description,pc.avaliableQuantity,pc.couponTemplate,pc.canUseJustInTime,pc.printingRequireAmount,pc.requiredAmount,pc.printable,pc.enable,pc.printingRequireCustomer,pc.usageLimitAmountType,pc.usageLimitAmount,pc.countAmountInUse,pc.couponIncomeType,pc.couponIncomeValue,pc.couponType,pc.couponIncomeCustomPaymethod,pc.sellingPrice,pc.makeStartDate,pc.makeEndDate,pc.printingProductSelectionRuleUid,pc.clientSalable " +
                ",pr.uid as promotionRuleUid,pr.useType as promotionRuleUseType,pr.name as promotionRuleName,pr.type as promotionRuleType,pr.startDatetime,pr.endDatetime " +
                "from promotionCoupon pc inner join promotionrule pr on pc.uid = pr.promotionCouponUid ";

        // 过滤打印状态
        String whereSql = basicSql + "where pc.enable = 1 and pc.printable = 1 ";
        List<String> params = new ArrayList<>();

        // 可使用时间范围
        if (currentDate != null) {
            // Coupons with a makeEndDate are checked against makeStartDate and makeEndDate, and
            // the rest against startDate and endDate. AND binds before OR, so each side is one
            // complete window test, and the outer parentheses keep the OR from escaping the enable
            // and printable conditions. date() cuts each start to its day, so a start later on the
            // same day as currentDate still passes.
            whereSql += "and (pc.makeEndDate is null and date(pc.startDate) <= ? and pc.endDate >= ? or pc.makeEndDate is not null and date(pc.makeStartDate) <= ? and pc.makeEndDate >= ?) ";
            String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(currentDate);
            // All four placeholders take the same timestamp: start, end, make start, make end.
            params.add(dateStr);
            params.add(dateStr);
            params.add(dateStr);
            params.add(dateStr);
        }

        // 优惠券ID
        if (couponUid != null) {
            // A non-null couponUid narrows the result to that one coupon, which still gives one
            // row per linked rule.
            whereSql += "and pc.uid = ? ";
            params.add(couponUid.toString());
        }

        whereSql += "order by pr.uid asc";

        return queryCoupons(whereSql, params);
    }
}
