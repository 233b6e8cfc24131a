/*
 * Loads enabled super combination promotion rules with their item details. findPromotionRules
 * joins promotionsuperrule to its enabled promotionrule and left-joins promotionsuperruleitem,
 * adding optional date and coupon filters. queryPromotionRules then folds the flat rows back into
 * one PromotionCoupon per rule uid, each with its own DiscountDetail list.
 */
package app.dao;

import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.db.AppDatabase;
import app.checkout.model.DiscountDetail;
import app.checkout.model.PromotionCoupon;

/**
 * 超级组合规则
 */

public class PromotionSuperRuleDao extends BasePromotionDao {

    private List<PromotionCoupon> queryPromotionRules(String sql, List<String> params) {
        Cursor cr = AppDatabase.getDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
        // couponMap removes duplicate rows by rule uid while couponList keeps first-seen order;
        // e.g. rows (uid 7, item 1) and (uid 7, item 2) give one rule with two details.
        Map<Long, PromotionCoupon> couponMap = new HashMap<>();
        List<PromotionCoupon> couponList = new ArrayList<>();
        while (cr.moveToNext()) {
			// 0.1 组合优惠规则汇总信息
            long promotionUid = getLong(cr, "uid");
            PromotionCoupon rule = couponMap.get(promotionUid);
            if (rule == null) {
                rule = new PromotionCoupon();
                rule.setUid(promotionUid);
                rule.setPromotionType(getString(cr, "promotionType"));
                rule.setPromotionRuleUid(getLong(cr, "promotionRuleUid"));
                rule.setSuperPromotionType(getString(cr, "superPromotionType"));
                rule.setLevelType(getInt(cr, "levelType"));
                rule.setSuperType(getInt(cr, "superType"));
                couponMap.put(promotionUid, rule);
                couponList.add(rule);
            }
            // 0.2 组合优惠规则汇总详情信息
            Long superRuleItemUid = getLongOrDefault(cr, "riuid", null);
            // Through the left join, a rule without items still comes back once with NULL ri
            // columns, so riuid is null and no detail is added.
            if (superRuleItemUid != null) {
                DiscountDetail detail = new DiscountDetail();
                detail.setUid(superRuleItemUid);
				detail.setPromotionRuleUid(getLong(cr, "ripromotionRuleUid"));
                detail.setLevelType(getInt(cr, "rilevelType"));
				detail.setSuperType(getInt(cr, "risuperType"));
                rule.getDetails().add(detail);
            }
        }
        cr.close();
        return couponList;
    }
    /**
     * 查找启用的超级组合优惠规则：可按活动日期和优惠券规则过滤*/
    public List<PromotionCoupon> findPromotionRules(Integer userId, Date date, Long promotionCouponUid) {
        // 组成查询条件
        String sql = "select r.uid,r.promotionType,r.promotionRuleUid,r.superPromotionType,r.levelType,r.superType ";
        // Item columns get an ri prefix so they don't clash with the rule's uid, promotionRuleUid,
        // levelType and superType columns in the cursor.
        sql += ",ri.uid riuid,ri.promotionRuleUid ripromotionRuleUid,ri.levelType as rilevelType,ri.superType as risuperType ";
        sql += "from promotionsuperrule r ";
        sql += "join promotionrule pr on r.promotionRuleUserId = pr.userId and r.promotionRuleUid = pr.uid ";
        sql += "left join promotionsuperruleitem ri on r.userId = ri.userId and r.uid = ri.superRuleUid ";
        sql += "where pr.enable = 1 ";
        List<String> params = new ArrayList<String>();
        if (date != null) {
            // Both placeholders take the same formatted timestamp. date() cuts the start down to
            // its day text, which is a prefix of that timestamp and so compares lower, so a rule
            // starting later on the same day still matches; the end is compared as full text.
            sql += "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA);
            params.add(sdf.format(date));
            params.add(sdf.format(date));
        }
        if (promotionCouponUid != null) {
            sql += "and pr.promotionCouponUid = ? ";
            params.add(promotionCouponUid.toString());
        }
        return queryPromotionRules(sql, params);
    }
}
