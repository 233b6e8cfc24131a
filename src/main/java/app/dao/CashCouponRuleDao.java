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
    public List<SaleRecord> findCashCouponRules(Integer minAmountFilter, Date paymentTime,
            Long excludeProductUid) {
        Cursor cr = AppDatabase.getDatabase().rawQuery("select * from cashcouponrule", null);
		List<SaleRecord> ruleList = new ArrayList<>();
		// A null cursor gives an empty list, never null.
		if (cr == null) {
			return ruleList;
		}
        while (cr.moveToNext()) {
			SaleRecord rule = new SaleRecord();
			// Nullable columns map to null when absent; uid, Name, description and enable are read
			// without a default.
			rule.setEndedAt(getDateOrDefault(cr, "avaliableEndTime", null));
			rule.setStartedAt(getDateOrDefault(cr, "avaliableBeginTime", null));
			rule.setAmount(getBigDecimalOrDefault(cr, "cashAmount", null));
			rule.setRemark(getString(cr, "description"));
			rule.setStatus(getInt(cr, "enable"));
			rule.setUpdatedAt(getDateOrDefault(cr, "endDatetime", null));
			rule.setCreatedAt(getDateOrDefault(cr, "startDatetime", null));
			rule.setShopId(getLongOrDefault(cr, "promotionProductSelectionRuleUid", null));
			rule.setSequence(getIntegerOrDefault(cr, "stackableQuantity", null));
			rule.setRecordId(getLong(cr, "uid"));
			rule.setCode(getString(cr, "Name"));
			ruleList.add(rule);
        }
        cr.close();
        return ruleList;
    }
}
