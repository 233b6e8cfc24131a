/*
 * Appends operation log entries to a table with a uid and a content column, one insert per call.
 */
package app.db.tables;

import cn.valririo.www.vo.OperateLog;

/**
 * Singleton DAO for the operation log waiting to be uploaded.
 */
public class OperateLogDao extends BaseTable {
    private static OperateLogDao mInstance;

    private OperateLogDao() {
        tbName = "operatelog";
    }

    public static synchronized OperateLogDao getInstance() {
        if (mInstance == null) {
            mInstance = new OperateLogDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // There is no unique key, so the same entry inserted twice is stored twice.
        database.execSQL("CREATE TABLE IF NOT EXISTS operatelog (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,content TEXT);");
        return true;
    }

    public synchronized long insert(OperateLog entity) {
        // With Android's SQLiteDatabase this returns the new row id, or -1 when the insert fails.
        return database.insert(tbName, null, EntityRows.toValues(database, tbName, entity));
    }
}
