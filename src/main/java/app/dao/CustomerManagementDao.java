package app.dao;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import app.db.AppDatabase;
import app.checkout.model.PromotionFlags;

public class CustomerManagementDao extends BasePromotionDao
{
    /**
     * 会员管理的会员日设置
     */
    public PromotionFlags findCustomerManagement() {
		SQLiteDatabase db = AppDatabase.getDatabase();
        Cursor cr = db.rawQuery("select * from customermanagement", null);
		// Both a null cursor and an empty table return null.
		if (cr == null) {
			return null;
		}
		PromotionFlags object = null;
        // Only the first row is read.
        if (cr.moveToNext()) {
            object = new PromotionFlags();
            object.setCustomerDay(getIntegerOrDefault(cr, "customerDay", null));
            object.setCustomerDayPointMultiple(getBigDecimalOrDefault(cr, "customerDayPointMultiple", null));
            object.setCustomerDayType(getIntegerOrDefault(cr, "customerDayType", null));
            object.setCustomerDays(getString(cr, "customerDays"));
        }
        cr.close();
        return object;
    }
}
