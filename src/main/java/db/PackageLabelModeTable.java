/*
 * Stores package label modes in table packagelabelmode and returns them as PackageLabelMode
 * objects in ascending id order; the instance is created lazily under the class lock.
 */
package db;

import app.db.tables.BaseTable;
import app.db.tables.DatabaseHelper;
import app.db.tables.EntityRows;
import cn.valririo.www.vo.PackageLabelMode;

import java.util.ArrayList;

/**
 * Singleton DAO for the package label modes, one row per index (index_).
 */
public class PackageLabelModeTable extends BaseTable {
    private static PackageLabelModeTable mInstance;

    private PackageLabelModeTable() {
        tbName = "packagelabelmode";
    }

    public static synchronized PackageLabelModeTable getInstance() {
        if (mInstance == null) {
            mInstance = new PackageLabelModeTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Only uid carries a UNIQUE constraint; index_ has none, so the table itself does not stop
        // two rows from sharing an index.
        database.execSQL("CREATE TABLE IF NOT EXISTS packagelabelmode (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,index_ INT,name TEXT,content TEXT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<PackageLabelMode> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", PackageLabelMode.class);
    }
}
