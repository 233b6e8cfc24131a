/*
 * Creates the receipt table, which holds one row per uid with sn, datetime and content text, and
 * can empty it.
 */
package app.db.tables;

/**
 * Singleton DAO for the local copies of printed receipts.
 */
public class ReceiptDao extends BaseTable {
    private static ReceiptDao mInstance;

    private ReceiptDao() {
        tbName = "receipt";
    }

    public static synchronized ReceiptDao getInstance() {
        if (mInstance == null) {
            mInstance = new ReceiptDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS receipt (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,sn TEXT,datetime TEXT,content TEXT,UNIQUE(uid));");
        return true;
    }

    public synchronized void clear() {
        // Removes every row but keeps the table. The method is synchronized like the singleton's
        // other writes.
        database.delete(tbName, null, null);
    }
}
