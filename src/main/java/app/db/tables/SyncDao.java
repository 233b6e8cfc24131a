/*
 * Keeps received sync messages in sdksync, one per uid, with confirmed starting at 0 through its
 * column default. save writes an SdkSync keyed on the uid column, and count reports how many rows
 * match a filter; both need createTable to have assigned the database first.
 */
package app.db.tables;

import cn.valririo.www.vo.SdkSync;

/**
 * Singleton DAO for the sync messages the till received, one row per uid, confirmed (1) once handled.
 */
public class SyncDao extends BaseTable {
    private static SyncDao mInstance;

    private SyncDao() {
        tbName = "sdksync";
    }

    public static synchronized SyncDao getInstance() {
        if (mInstance == null) {
            mInstance = new SyncDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS sdksync (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,syncTypeNumber INT,confirmed INT DEFAULT 0,datetime TEXT,content TEXT,UNIQUE(uid));");
        return true;
    }

    public synchronized void save(SdkSync entity) {
        EntityRows.save(database, tbName, entity, "uid");
    }

    public int count(String selection, String[] args) {
        // The count helper returns a long, which is narrowed to int here.
        return (int) DatabaseHelper.queryCount(tbName, selection, args);
    }
}
