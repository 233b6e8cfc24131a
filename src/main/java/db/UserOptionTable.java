/*
 * Stores the account options in table useroption, reads them back as SyncUserOption objects and
 * writes them through EntityRows.save. The lazily created singleton serializes save on itself.
 */
package db;

import app.db.tables.BaseTable;
import app.db.tables.DatabaseHelper;
import app.db.tables.EntityRows;
import cn.garravan.valririo.sync.entity.SyncUserOption;

import java.util.List;

/**
 * Singleton DAO for the account options (the shop settings made in the back office), one row.
 */
public class UserOptionTable extends BaseTable {
    private static UserOptionTable mInstance;

    private UserOptionTable() {
        tbName = "useroption";
    }

    public static synchronized UserOptionTable getInstance() {
        if (mInstance == null) {
            mInstance = new UserOptionTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // This assigns the database handle that both query and save use.
        database.execSQL("CREATE TABLE IF NOT EXISTS useroption (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,content TEXT,UNIQUE(userId));");
        return true;
    }

    public List<SyncUserOption> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SyncUserOption.class);
    }

    public synchronized void save(SyncUserOption entity) {
        // userId is passed as the key column, matching the table's UNIQUE(userId) constraint
        // rather than uid.
        EntityRows.save(database, tbName, entity, "userId");
    }
}
