/*
 * Links products to a queue type setting in table queuenumbertypesettingrelateproduct. Rows are
 * inserted one entity at a time, removed in bulk by setting uid, and read back either as entities
 * in link order or as product uids grouped by category. Every method uses the handle that
 * createTable assigns, and the writers synchronize on the singleton.
 */
package db;

import app.db.tables.BaseTable;
import app.db.tables.DatabaseHelper;
import app.db.tables.EntityRows;

import cn.valririo.www.queue.SyncQueueNumberTypeSettingRelateProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * Singleton DAO for the products linked to a service project (queue type setting), with the
 * minutes the service takes.
 */
public class RelateProductDao extends BaseTable {
    private static RelateProductDao mInstance;

    private RelateProductDao() {
        tbName = "queuenumbertypesettingrelateproduct";
    }

    public static synchronized RelateProductDao getInstance() {
        if (mInstance == null) {
            mInstance = new RelateProductDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(queueNumberTypeSettingUid, productUid) lets a product be linked at most once per
        // setting, while the same product may belong to several settings.
        database.execSQL("CREATE TABLE IF NOT EXISTS queuenumbertypesettingrelateproduct (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,userId INTEGER,queueNumberTypeSettingUid INTEGER,productUid INTEGER,categoryUid INTEGER,"
                + "productName TEXT,sellPrice DECIMAL(10,5),projectTime INT,UNIQUE(queueNumberTypeSettingUid,productUid));");
        return true;
    }

    public synchronized long insert(SyncQueueNumberTypeSettingRelateProduct relateProduct) {
        return database.insert(tbName, null, EntityRows.toValues(database, tbName, relateProduct));
    }

    public synchronized int deleteBySettingUid(long settingUid) {
        // Returns how many links were removed, which is 0 when the setting had none.
        return database.delete(tbName, "queueNumberTypeSettingUid=?", new String[]{settingUid + ""});
    }

    /**
     * The setting's linked products, in the order they were linked.
     */
    public ArrayList<SyncQueueNumberTypeSettingRelateProduct> queryBySettingUid(long settingUid) {
        return EntityRows.query(database, tbName, "queueNumberTypeSettingUid=?", new String[]{settingUid + ""}, "id ASC",
                SyncQueueNumberTypeSettingRelateProduct.class);
    }

    /**
     * The setting's linked product uids by category uid: the size of each set is the count a
     * category shows.
     */
    public HashMap<Long, TreeSet<Long>> queryCategoryProductUids(long settingUid) {
        HashMap<Long, TreeSet<Long>> map = new HashMap<>();
        // For example, rows (category 10, product 1), (10, 2) and (20, 3) give {10: [1, 2], 20:
        // [3]}. Each category's TreeSet keeps its uids sorted and without repeats.
        android.database.Cursor c = database.rawQuery("SELECT categoryUid,productUid FROM " + tbName
                + " WHERE queueNumberTypeSettingUid=?", new String[]{settingUid + ""});
        while (c.moveToNext()) {
            TreeSet<Long> uids = map.get(c.getLong(0));
            if (uids == null) {
                uids = new TreeSet<>();
                map.put(c.getLong(0), uids);
            }
            // The row's product uid joins the set for its category, which the lines above create
            // the first time that category uid appears.
            uids.add(c.getLong(1));
        }
        c.close();
        return map;
    }
}
