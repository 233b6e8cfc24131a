/*
 * Holds at most one session row per cashier, enforced by UNIQUE(cashierUid), and removes it by
 * cashier uid.
 */
package app.db.tables;

/**
 * Singleton DAO for the signed-in sessions, one row per cashier.
 */
public class CashierSessionDao extends BaseTable {
    private static CashierSessionDao mInstance;

    private CashierSessionDao() {
        tbName = "cashiersession";
    }

    public static synchronized CashierSessionDao getInstance() {
        if (mInstance == null) {
            mInstance = new CashierSessionDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS cashiersession (id INTEGER PRIMARY KEY AUTOINCREMENT,cashierUid INTEGER,loginDatetime TEXT,token TEXT,UNIQUE(cashierUid));");
        return true;
    }

    /**
     * The argument is matched against cashierUid, not against a uid column; the result is 0 or 1,
     * since the unique constraint allows one row per cashier.
     */
    public synchronized int delete(long uid) {
        return database.delete(tbName, "cashierUid=?", new String[]{uid + ""});
    }
}
