/*
 * Stores customer-display adverts and reads them through EntityRows, ordered by showOrder with id
 * breaking ties. query adds no filter of its own. The enabled flag and the start and end times are
 * only columns, so a caller that wants the adverts showing now must put those conditions in its
 * selection.
 */
package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncSecondScreenAD;

import java.util.ArrayList;

/**
 * Singleton DAO for the adverts of the customer display, one row per uid, with their showing period.
 */
public class SecondScreenAdDao extends BaseTable {
    private static SecondScreenAdDao mInstance;

    private SecondScreenAdDao() {
        tbName = "secondscreenad";
    }

    public static synchronized SecondScreenAdDao getInstance() {
        if (mInstance == null) {
            mInstance = new SecondScreenAdDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS secondscreenad (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,title TEXT,url TEXT,type INT,duration INT,showOrder INT,enabled INT,startDateTime TEXT,endDateTime TEXT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SyncSecondScreenAD> query(String selection, String[] args) {
        // A null selection returns every advert, enabled or not.
        return EntityRows.query(database, tbName, selection, args, "showOrder ASC, id ASC", SyncSecondScreenAD.class);
    }
}
