/*
 * Holds pick-up locations in the selftakelocation table, unique on uid, through one instance
 * created when the class loads. createTable assigns the database field that query then reads, in
 * insertion order (id ASC).
 */
package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncSelfTakeLocation;

import java.util.ArrayList;

/**
 * DAO for the places where customers pick up their orders, one row per uid.
 */
public class SelfTakeLocationDao extends BaseTable {
    /**
     * Because the instance is created eagerly, handing it out needs no lock, unlike the
     * getInstance singletons beside it.
     */
    public static final SelfTakeLocationDao INSTANCE = new SelfTakeLocationDao();

    private SelfTakeLocationDao() {
        tbName = "selftakelocation";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS selftakelocation (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,name TEXT,address TEXT,enable INT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SyncSelfTakeLocation> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SyncSelfTakeLocation.class);
    }
}
