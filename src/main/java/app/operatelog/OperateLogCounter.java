package app.operatelog;

import android.database.Cursor;

import app.db.tables.DatabaseHelper;

/**
 * Counts the operation log entries waiting to be uploaded (table operatelog).
 */
public final class OperateLogCounter {
    private OperateLogCounter() {
    }

    public static int count() {
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery("SELECT COUNT(*) FROM operatelog", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
