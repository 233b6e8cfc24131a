/*
 * Queues sync packages in syncpackage, where UNIQUE(uid) allows one row per uid. The eagerly built
 * INSTANCE inserts them once createTable has assigned the database.
 */
package app.db.tables;

import cn.valririo.www.vo.sync.SyncPackage;

/**
 * DAO for the sync packages waiting to be processed (state 0), one row per uid.
 */
public class SyncPackageDao extends BaseTable {
    public static final SyncPackageDao INSTANCE = new SyncPackageDao();

    private SyncPackageDao() {
        tbName = "syncpackage";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS syncpackage (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,packageUid INTEGER,state INT,createdDatetime TEXT,content TEXT,UNIQUE(uid));");
        return true;
    }

    public synchronized long insert(SyncPackage entity) {
        // SQLiteDatabase.insert returns the new row id, or -1 when SQLite rejects the row, for
        // example a second package with a uid already stored.
        return database.insert(tbName, null, EntityRows.toValues(database, tbName, entity));
    }
}
