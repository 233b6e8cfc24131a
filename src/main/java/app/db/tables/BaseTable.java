package app.db.tables;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Base of the table classes. Kotlin tables read db and tableName, Java tables database and
 * tbName: both pairs are kept.
 */
public abstract class BaseTable {
    public SQLiteDatabase db = DatabaseHelper.getDatabase();
    public SQLiteDatabase database = db;
    public String tableName;
    public String tbName;

    public abstract boolean createTable();

    /**
     * Whether a row of this table matches the condition.
     */
    public boolean isExist(String where, String[] args) {
        String name = tableName != null ? tableName : tbName;
        Cursor cursor = DatabaseHelper.getDatabase().query(name, new String[]{"1"}, where, args, null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public boolean exists(String where, String[] args) {
        return isExist(where, args);
    }

    public boolean hasRows(String where, String[] args) {
        return isExist(where, args);
    }
}
