/*
 * Stores self-service orders in the selfserviceorder table and reads them back newest first.
 * UNIQUE(orderNo) allows one row per order number. getInstance hands out one shared instance, and
 * createTable must run before query because it assigns the database field that query reads.
 */
package app.db.tables;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton DAO for the self-service orders (placed by customers), one row per order number.
 */
public class SelfServiceOrderTable extends BaseTable {
    private static SelfServiceOrderTable mInstance;

    private SelfServiceOrderTable() {
        tbName = "selfserviceorder";
    }

    public static synchronized SelfServiceOrderTable getInstance() {
        if (mInstance == null) {
            mInstance = new SelfServiceOrderTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS selfserviceorder (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,orderNo TEXT,restaurantTableName TEXT,state INT,datetime TEXT,content TEXT,UNIQUE(orderNo));");
        return true;
    }

    /** The latest orders that match, at most limit of them. */
    public List<SyncSelfServiceOrder> query(String selection, String[] args, int limit) {
        List<SyncSelfServiceOrder> list = new ArrayList<>();
        // Sorting by id DESC puts the most recently inserted rows first, so a limit of 20 keeps
        // the 20 highest ids, and SQLite returns no rows for a limit of 0.
        Cursor c = database.query(tbName, null, selection, args, null, null, "id DESC", String.valueOf(limit));
        while (c.moveToNext()) {
            list.add(EntityRows.fromCursor(c, SyncSelfServiceOrder.class));
        }
        c.close();
        return list;
    }
}
