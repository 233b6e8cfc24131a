/*
 * Creates the discardreason table and reads its rows as SyncDiscardReason objects through
 * EntityRows, using the database handle that createTable fetches.
 */
package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncDiscardReason;

import java.util.ArrayList;

/**
 * Singleton DAO for the reasons a cashier picks when discarding goods, one row per uid.
 */
public class DiscardReasonDao extends BaseTable {
    private static DiscardReasonDao mInstance;

    private DiscardReasonDao() {
        tbName = "discardreason";
    }

    public static synchronized DiscardReasonDao getInstance() {
        if (mInstance == null) {
            mInstance = new DiscardReasonDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS discardreason (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,reason TEXT,sortValue INT,enable INT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SyncDiscardReason> query(String selection, String[] args) {
        // Rows with equal sortValue fall back to id order; for example sortValue 1, 1, 0 with ids
        // 5, 3, 9 come out as ids 9, 3, 5.
        return EntityRows.query(database, tbName, selection, args, "sortValue ASC, id ASC", SyncDiscardReason.class);
    }
}
