/*
 * Appends recorded operations to a table with a uid and a content column, one insert per call.
 */
package app.db.tables;

import cn.valririo.www.vo.OperateDtoRecord;

/**
 * Singleton DAO for the recorded cashier operations waiting to be uploaded.
 */
public class OperateDtoRecordDao extends BaseTable {
    private static OperateDtoRecordDao mInstance;

    private OperateDtoRecordDao() {
        tbName = "operatedtorecord";
    }

    public static synchronized OperateDtoRecordDao getInstance() {
        if (mInstance == null) {
            mInstance = new OperateDtoRecordDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // There is no unique key, so inserting the same record twice keeps two rows.
        database.execSQL("CREATE TABLE IF NOT EXISTS operatedtorecord (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,content TEXT);");
        return true;
    }

    public synchronized long insert(OperateDtoRecord entity) {
        // EntityRows.toValues turns the entity into column values; with Android's SQLiteDatabase
        // the result is the new row id, or -1 on error.
        return database.insert(tbName, null, EntityRows.toValues(database, tbName, entity));
    }
}
