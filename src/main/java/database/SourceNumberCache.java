package database;

import android.content.ContentValues;

import app.db.tables.BaseTable;
import app.db.tables.DatabaseHelper;

import cn.valririo.www.hostclient.objects.Receipt;

import java.util.Collection;

/**
 * Singleton DAO for the source numbers (table marks) in use, as the host sends them: a mark
 * config (its markNo) or the mark itself.
 */
public class SourceNumberCache extends BaseTable {
    private static SourceNumberCache mInstance;

    private SourceNumberCache() {
        tbName = "sourcenumber";
    }

    public static synchronized SourceNumberCache getInstance() {
        if (mInstance == null) {
            mInstance = new SourceNumberCache();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS sourcenumber (id INTEGER PRIMARY KEY AUTOINCREMENT,markNo TEXT,UNIQUE(markNo));");
        return true;
    }

    public synchronized void addAll(Collection<?> sourceNumbers) {
        for (Object item : sourceNumbers) {
            // A mark config keeps its markNo under getCashierName (see LianTaiConfigTable).
            String markNo = item instanceof Receipt ? ((Receipt) item).getCashierName() : String.valueOf(item);
            if (!isExist("markNo=?", new String[]{markNo})) {
                ContentValues values = new ContentValues();
                values.put("markNo", markNo);
                database.insert(tbName, null, values);
            }
        }
    }
}
