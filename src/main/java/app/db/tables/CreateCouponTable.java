/*
 * Appends coupons made at checkout to table createcoupon, one new row per insert call.
 */
package app.db.tables;

import cn.valririo.www.mo.SdkCreateCoupon;

/**
 * Singleton DAO for the coupons made at checkout, waiting to be uploaded.
 */
public class CreateCouponTable extends BaseTable {
    private static CreateCouponTable mInstance;

    private CreateCouponTable() {
        tbName = "createcoupon";
    }

    public static synchronized CreateCouponTable getInstance() {
        if (mInstance == null) {
            mInstance = new CreateCouponTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // There is no UNIQUE constraint, so inserting the same coupon twice gives two rows.
        database.execSQL("CREATE TABLE IF NOT EXISTS createcoupon (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,code TEXT,content TEXT);");
        return true;
    }

    public synchronized long insert(SdkCreateCoupon entity) {
        // EntityRows.toValues builds this table's column values from the entity, and the returned
        // value is the new row id.
        return database.insert(tbName, null, EntityRows.toValues(database, tbName, entity));
    }
}
