/*
 * Keeps hung orders in the hangOrderRecord table: insert turns a FenleVex into column values
 * through EntityRows, and clear empties the table.
 */
package app.db.tables;

import cn.valririo.www.mo.FenleVex;

/**
 * Singleton DAO for the record of hung (parked) orders, one row per receipt uid.
 */
public class FenleVexDao extends BaseTable {
    private static FenleVexDao mInstance;

    private FenleVexDao() {
        tbName = "hangOrderRecord";
    }

    public static synchronized FenleVexDao getInstance() {
        if (mInstance == null) {
            mInstance = new FenleVexDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // When FenleVex has no content field, the whole order goes into content as JSON, while
        // uid, status and createdDatetime stay as columns to filter on.
        database.execSQL("CREATE TABLE IF NOT EXISTS hangOrderRecord (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,status INT,createdDatetime TEXT,content TEXT,UNIQUE(uid));");
        return true;
    }

    public synchronized long insert(FenleVex entity) {
        return database.insert(tbName, null, EntityRows.toValues(database, tbName, entity));
    }

    public synchronized void clear() {
        database.delete(tbName, null, null);
    }
}
