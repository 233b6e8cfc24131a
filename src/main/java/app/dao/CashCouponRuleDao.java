/*
 * Loads every cash coupon rule from the local cashcouponrule table and copies each row onto a
 * SaleRecord, column by column, through the cursor helpers inherited from BasePromotionDao. The
 * returned list keeps the row order SQLite gives and is empty, never null, when the cursor is null
 * or the table has no rows.
 */
package app.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.db.AppDatabase;
import app.checkout.model.SaleRecord;

public class CashCouponRuleDao extends BasePromotionDao
{
    /**
     * 查所有现金券规则.
     */
    public List<SaleRecord> findCashCouponRules(Integer userId, Date date,
            Long excludeProductUid) {
        // The query has no where clause and binds no parameters, so each stored row produces
        // exactly one SaleRecord.
        Cursor cr = AppDatabase.getDatabase().rawQuery("select * from cashcouponrule", null);
		List<SaleRecord> ruleList = new ArrayList<>();
		if (cr == null) {
			return ruleList;
		}
        while (cr.moveToNext()) {
			SaleRecord rule = new SaleRecord();
			rule.setAvaliableEndTime(getDateOrDefault(cr, "avaliableEndTime", null));
			rule.setAvaliableBeginTime(getDateOrDefault(cr, "avaliableBeginTime", null));
			rule.setCashAmount(getBigDecimalOrDefault(cr, "cashAmount", null));
			rule.setDescription(getString(cr, "description"));
			rule.setEnable(getInt(cr, "enable"));
			rule.setEndDatetime(getDateOrDefault(cr, "endDatetime", null));
			rule.setStartDatetime(getDateOrDefault(cr, "startDatetime", null));
			rule.setPromotionProductSelectionRuleUid(getLongOrDefault(cr, "promotionProductSelectionRuleUid", null));
			rule.setStackableQuantity(getIntegerOrDefault(cr, "stackableQuantity", null));
			rule.setUid(getLong(cr, "uid"));
			rule.setName(getString(cr, "Name"));
			ruleList.add(rule);
        }
        cr.close();
        return ruleList;
    }
}
