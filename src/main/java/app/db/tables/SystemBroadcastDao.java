/*
 * Stores system broadcasts in systembroadcast, one per uid, with hasPlay starting at 0 by column
 * default. query reads them in insertion order, and update writes a broadcast back over the row
 * with its uid, so a caller can read a broadcast, change a field such as hasPlay, and save it.
 * createTable must run first to assign the database.
 */
package app.db.tables;

import cn.valririo.www.queue.SyncSystemBroadcast;

import java.util.ArrayList;

/**
 * Singleton DAO for the system broadcasts (spoken notices) that the sync delivers, one row per uid.
 */
public class SystemBroadcastDao extends BaseTable {
    private static SystemBroadcastDao mInstance;

    private SystemBroadcastDao() {
        tbName = "systembroadcast";
    }

    public static synchronized SystemBroadcastDao getInstance() {
        if (mInstance == null) {
            mInstance = new SystemBroadcastDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS systembroadcast (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,"
                + "typeNumber INT,title TEXT,content TEXT,broadcastDuration INT,broadcastingTtimes INT,hasPlay INT DEFAULT 0,"
                + "createdDatetime TEXT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SyncSystemBroadcast> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SyncSystemBroadcast.class);
    }

    public synchronized void update(SyncSystemBroadcast broadcast) {
        // Every column the entity maps to is rewritten. A uid with no row changes nothing and
        // inserts nothing.
        database.update(tbName, EntityRows.toValues(database, tbName, broadcast), "uid=?", new String[]{broadcast.getUid() + ""});
    }
}
