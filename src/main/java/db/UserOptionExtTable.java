/*
 * Stores the extra account options in table useroptionext and returns them as SyncUserOptionExt
 * objects; the singleton is built lazily under the class lock.
 */
package db;

import app.db.tables.BaseTable;
import app.db.tables.DatabaseHelper;
import app.db.tables.EntityRows;
import cn.garravan.valririo.sync.entity.SyncUserOptionExt;

import java.util.List;

/**
 * Singleton DAO for the extra account options, one row.
 */
public class UserOptionExtTable extends BaseTable {
    private static UserOptionExtTable mInstance;

    private UserOptionExtTable() {
        tbName = "useroptionext";
    }

    public static synchronized UserOptionExtTable getInstance() {
        if (mInstance == null) {
            mInstance = new UserOptionExtTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Uniqueness is on userId rather than uid, so there is at most one row per account user
        // id.
        database.execSQL("CREATE TABLE IF NOT EXISTS useroptionext (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,content TEXT,UNIQUE(userId));");
        return true;
    }

    public List<SyncUserOptionExt> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SyncUserOptionExt.class);
    }
}
