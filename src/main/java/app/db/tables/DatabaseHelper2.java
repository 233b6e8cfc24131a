/*
 * Stores VIP members in the vipuser table and reads them back as SdkVipUser objects through
 * EntityRows, using the database handle that createTable fetches.
 */
package app.db.tables;

import cn.valririo.www.vo.SdkVipUser;

import java.util.ArrayList;

/**
 * Singleton DAO for the VIP members kept on the till for offline checks, one row per uid.
 */
public class DatabaseHelper2 extends BaseTable {
    private static DatabaseHelper2 mInstance;

    private DatabaseHelper2() {
        tbName = "vipuser";
    }

    public static synchronized DatabaseHelper2 getInstance() {
        if (mInstance == null) {
            mInstance = new DatabaseHelper2();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // When SdkVipUser has no content field, the whole member goes into content as JSON, and
        // the other columns win over it when a row is read.
        database.execSQL("CREATE TABLE IF NOT EXISTS vipuser (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,number TEXT,tel TEXT,name TEXT,enable INT,content TEXT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SdkVipUser> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SdkVipUser.class);
    }
}
