/*
 * Creates the domaincache table, which holds one row per area, and empties it with clear.
 */
package app.db.tables;

/**
 * Singleton DAO for the cached area domains of the account (server addresses per area).
 */
public class DomainCache extends BaseTable {
    private static DomainCache mInstance;

    private DomainCache() {
        tbName = "domaincache";
    }

    public static synchronized DomainCache getInstance() {
        if (mInstance == null) {
            mInstance = new DomainCache();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS domaincache (id INTEGER PRIMARY KEY AUTOINCREMENT,area TEXT,domain TEXT,datetime TEXT,UNIQUE(area));");
        return true;
    }

    public synchronized void clear() {
        // A null where clause deletes every row; clear uses the database handle that createTable
        // stores, so createTable runs first.
        database.delete(tbName, null, null);
    }
}
