/*
 * Reads the member-day settings (day, day type, day list text and point multiple) from the first
 * row of customermanagement into one PromotionFlags object.
 */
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
		if (cr == null) {
			return null;
		}
		PromotionFlags customerManagement = null;
        // This is a single if, not a loop, so only the first row counts; an empty table leaves the
        // result null, as a null cursor does.
        if (cr.moveToNext()) {
            customerManagement = new PromotionFlags();
            customerManagement.setCustomerDay(getIntegerOrDefault(cr, "customerDay", null));
            customerManagement.setCustomerDayPointMultiple(getBigDecimalOrDefault(cr, "customerDayPointMultiple", null));
            customerManagement.setCustomerDayType(getIntegerOrDefault(cr, "customerDayType", null));
            customerManagement.setCustomerDays(getString(cr, "customerDays"));
        }
        cr.close();
        return customerManagement;
    }
}
