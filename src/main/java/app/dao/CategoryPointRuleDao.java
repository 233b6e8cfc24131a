/*
 * Looks up the point multiplier rule of one member category by binding categoryUid as a string
 * parameter, and returns null when the cursor is null or nothing matches.
 */
package app.dao;

import android.database.Cursor;

import app.db.AppDatabase;
import app.checkout.model.OrderPriceInfo;

public class CategoryPointRuleDao extends BasePromotionDao
{
    /**
     * 基于会员分类的倍率规则
     */
    public OrderPriceInfo findCategoryPointRule(long categoryUid) {
        String sql = "select * from customercategorypointrule where categoryUid = ?";
        Cursor cr = AppDatabase.getDatabase().rawQuery(sql, new String[]{ String.valueOf(categoryUid) });
		if (cr == null) {
			return null;
		}
		OrderPriceInfo info = null;
        // Only the first matching row is read; any further rows for the same category are ignored.
        if (cr.moveToNext()) {
            info = new OrderPriceInfo();
            info.setBirthdayMultiple(getBigDecimalOrDefault(cr, "birthdayMultiple", null));
            info.setCategoryUid(getLongOrDefault(cr, "categoryUid", 0L));
            info.setNormalMultiple(getBigDecimalOrDefault(cr, "nomalMultiple", null));
            info.setDayRange(getIntegerOrDefault(cr, "dayRange", null));
        }
        cr.close();
        return info;
    }
}
