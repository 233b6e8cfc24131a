/*
 * Tracks sync keys in syncrecord, one row per key through UNIQUE(key), each with a state,
 * timestamps and content. A record is inserted once; after that, update rewrites all its mapped
 * columns by key while updateState changes the state alone. createTable must first assign the
 * database these methods use.
 */
package app.db.tables;

import android.content.ContentValues;

import cn.valririo.www.vo.SdkSyncRecord;

import java.util.List;

/**
 * Singleton DAO for the records of the sync keys (state 1 pending, 2 done), one row per key.
 */
public class SyncRecordDao extends BaseTable {
    private static SyncRecordDao mInstance;

    private SyncRecordDao() {
        tbName = "syncrecord";
    }

    public static synchronized SyncRecordDao getInstance() {
        if (mInstance == null) {
            mInstance = new SyncRecordDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS syncrecord (id INTEGER PRIMARY KEY AUTOINCREMENT,key TEXT,state INT,datetime TEXT,createDate TEXT,content TEXT,UNIQUE(key));");
        return true;
    }

    public List<SdkSyncRecord> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SdkSyncRecord.class);
    }

    public synchronized long insert(SdkSyncRecord entity) {
        return database.insert(tbName, null, EntityRows.toValues(database, tbName, entity));
    }

    public synchronized int update(SdkSyncRecord entity) {
        // The entity's key selects the row; the return value is the number of rows changed, 0 when
        // no record has that key.
        return database.update(tbName, EntityRows.toValues(database, tbName, entity), "key=?", new String[]{entity.getKey() + ""});
    }

    public synchronized void updateState(String key, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        // Only the state column is written, so the other columns keep their values.
        database.update(tbName, values, "key=?", new String[]{key});
    }
}
