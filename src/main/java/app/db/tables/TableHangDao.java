/*
 * Holds orders hung on restaurant tables in tablehang, one row per uid, with the table's uid, a
 * time and content. Besides createTable, clear is the one operation here.
 */
package app.db.tables;

/**
 * Singleton DAO for the orders hung on restaurant tables.
 */
public class TableHangDao extends BaseTable {
    private static TableHangDao mInstance;

    private TableHangDao() {
        tbName = "tablehang";
    }

    public static synchronized TableHangDao getInstance() {
        if (mInstance == null) {
            mInstance = new TableHangDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS tablehang (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,tableUid INTEGER,datetime TEXT,content TEXT,UNIQUE(uid));");
        return true;
    }

    public synchronized void clear() {
        // A null where clause and null args delete every row.
        database.delete(tbName, null, null);
    }
}
