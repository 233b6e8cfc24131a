/*
 * Holds pairs of a detected result and the result the cashier chose in the freshmapping table, and
 * removes them by pair.
 */
package app.db.tables;

/**
 * Singleton DAO for the fresh-produce corrections the AI learned: what it detected and what the cashier chose.
 */
public class FreshMappingDao extends BaseTable {
    private static FreshMappingDao mInstance;

    private FreshMappingDao() {
        tbName = "freshmapping";
    }

    public static synchronized FreshMappingDao getInstance() {
        if (mInstance == null) {
            mInstance = new FreshMappingDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The table has no UNIQUE constraint, so the same pair can be stored more than once.
        database.execSQL("CREATE TABLE IF NOT EXISTS freshmapping (id INTEGER PRIMARY KEY AUTOINCREMENT,detectResult TEXT,clickResult TEXT,datetime TEXT);");
        return true;
    }

    public synchronized int delete(String detectResult, String clickResult) {
        // Removes every row that matches both values and returns how many rows went.
        return database.delete(tbName, "detectResult=? AND clickResult=?", new String[]{detectResult, clickResult});
    }
}
