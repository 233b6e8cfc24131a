/*
 * Keeps one status row per AI task uid, writing it as an update or else an insert.
 */
package app.db.tables;

import android.content.ContentValues;

/**
 * Singleton DAO for the state of the AI tasks the server sends (1 done, -1 failed), one row per task uid.
 */
public class AiTaskStatusTable extends BaseTable {
    private static AiTaskStatusTable mInstance;

    private AiTaskStatusTable() {
        tbName = "aitaskstatus";
    }

    public static synchronized AiTaskStatusTable getInstance() {
        if (mInstance == null) {
            mInstance = new AiTaskStatusTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) limits the table to one row per task, so a repeated status overwrites the
        // old one instead of adding a row.
        database.execSQL("CREATE TABLE IF NOT EXISTS aitaskstatus (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,status INT,updatedDatetime TEXT,UNIQUE(uid));");
        return true;
    }

    /**
     * Works as an upsert. For uid 7, a first call with status 1 matches no row and inserts one. A
     * later call with -1 updates that row and refreshes updatedDatetime, which is stored as epoch
     * milliseconds in text form.
     */
    public synchronized void updateStatus(long uid, int status) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("status", status);
        values.put("updatedDatetime", String.valueOf(System.currentTimeMillis()));
        if (database.update(tbName, values, "uid=?", new String[]{uid + ""}) == 0) {
            database.insert(tbName, null, values);
        }
    }
}
