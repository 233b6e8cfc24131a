/*
 * Stores third-party payment records with a receipt sn and a content column, and either reads them
 * back by a condition or appends new ones.
 */
package app.db.tables;

import cn.valririo.www.mo.SdkThirdPartyPayment;

import java.util.List;

/**
 * Singleton DAO for the third-party (online) payments of the receipts, by receipt sn.
 */
public class PaymentDatabase extends BaseTable {
    private static PaymentDatabase mInstance;

    private PaymentDatabase() {
        tbName = "thirdpartypayment";
    }

    public static synchronized PaymentDatabase getInstance() {
        if (mInstance == null) {
            mInstance = new PaymentDatabase();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // There is no unique key, so one sn can have many payments and the same payment inserted
        // twice is kept twice.
        database.execSQL("CREATE TABLE IF NOT EXISTS thirdpartypayment (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,sn TEXT,content TEXT);");
        return true;
    }

    public List<SdkThirdPartyPayment> query(String selection, String[] args) {
        // The selection uses ? placeholders filled from args, a null selection returns every row,
        // and rows come back in insertion order.
        return EntityRows.query(database, tbName, selection, args, "id ASC", SdkThirdPartyPayment.class);
    }

    public synchronized long insert(SdkThirdPartyPayment entity) {
        // With Android's SQLiteDatabase this returns the new row id, or -1 when the insert fails.
        return database.insert(tbName, null, EntityRows.toValues(database, tbName, entity));
    }
}
