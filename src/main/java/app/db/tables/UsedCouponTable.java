/*
 * Records coupons used on receipts in ticketusedcoupon, one row per coupon with its receipt uid
 * and code, and no unique constraint. insert writes a list once createTable has assigned the
 * database.
 */
package app.db.tables;

import cn.valririo.www.mo.TicketUsedCoupon;

import java.util.List;

/**
 * Singleton DAO for the coupons used on receipts.
 */
public class UsedCouponTable extends BaseTable {
    private static UsedCouponTable mInstance;

    private UsedCouponTable() {
        tbName = "ticketusedcoupon";
    }

    public static synchronized UsedCouponTable getInstance() {
        if (mInstance == null) {
            mInstance = new UsedCouponTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS ticketusedcoupon (id INTEGER PRIMARY KEY AUTOINCREMENT,ticketUid INTEGER,code TEXT,content TEXT);");
        return true;
    }

    public synchronized void insert(List<TicketUsedCoupon> coupons) {
        // CheckoutTicket hands null for a sale without coupons.
        if (coupons == null) {
            return;
        }
        // Each coupon is inserted on its own, outside a transaction, and an empty list writes
        // nothing.
        for (TicketUsedCoupon coupon : coupons) {
            database.insert(tbName, null, EntityRows.toValues(database, tbName, coupon));
        }
    }
}
