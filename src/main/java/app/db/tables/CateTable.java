/*
 * Stores print-category rows in table cate and reads them back as SyncCate objects in id order;
 * queryCates runs the same query under a second name.
 */
package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncCate;

import java.util.List;

/**
 * Singleton DAO for the kitchen print categories: which printers (printerUids) print each product.
 */
public class CateTable extends BaseTable {
    private static CateTable mInstance;

    private CateTable() {
        tbName = "cate";
    }

    public static synchronized CateTable getInstance() {
        if (mInstance == null) {
            mInstance = new CateTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // printerUids is kept as one TEXT value per row, and UNIQUE(uid) allows one row per uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS cate (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,productUid INTEGER,printerUids TEXT,content TEXT,UNIQUE(uid));");
        return true;
    }

    public List<SyncCate> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SyncCate.class);
    }

    public List<SyncCate> queryCates(String selection, String[] args) {
        return query(selection, args);
    }
}
