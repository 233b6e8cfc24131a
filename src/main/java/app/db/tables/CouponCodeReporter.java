/*
 * Queues one couponcodeuse row for each coupon code used on a receipt, through the static
 * reportCouponUse, with reported starting at 0.
 */
package app.db.tables;

import android.content.ContentValues;

/**
 * Keeps the coupon codes used on receipts until they are reported (table couponcodeuse).
 */
public class CouponCodeReporter extends BaseTable {
    private static CouponCodeReporter mInstance;

    private CouponCodeReporter() {
        tbName = "couponcodeuse";
    }

    public static synchronized CouponCodeReporter getInstance() {
        if (mInstance == null) {
            mInstance = new CouponCodeReporter();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS couponcodeuse (id INTEGER PRIMARY KEY AUTOINCREMENT,ticketUid INTEGER,code TEXT,"
                + "type TEXT,sourceType INT,reported INT DEFAULT 0,datetime TEXT);");
        return true;
    }

    /** Queues the use of one coupon code on the receipt. */
    public static void reportCouponUse(long ticketUid, String code, Object type, int sourceType) {
        // The singleton must have run createTable first, since that call sets the database the
        // insert below uses.
        CouponCodeReporter table = getInstance();
        ContentValues values = new ContentValues();
        values.put("ticketUid", ticketUid);
        values.put("code", code);
        // Any type object is stored as its toString text; null stays SQL NULL.
        values.put("type", type == null ? null : type.toString());
        values.put("sourceType", sourceType);
        // Stored as epoch milliseconds written out as decimal text.
        values.put("datetime", String.valueOf(System.currentTimeMillis()));
        // Locks the singleton, so concurrent reports insert one at a time; the row id returned by
        // insert is dropped.
        synchronized (table) {
            table.database.insert(table.tbName, null, values);
        }
    }
}
