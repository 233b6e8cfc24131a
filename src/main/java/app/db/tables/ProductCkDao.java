package app.db.tables;

import cn.valririo.www.mo.SdkProductCK;

/**
 * Singleton DAO for the product flows (stock in and out) sent to this till, one row per uid, by sync record (syncUid).
 */
public class ProductCkDao extends BaseTable {
    private static ProductCkDao mInstance;

    private ProductCkDao() {
        tbName = "productck";
    }

    public static synchronized ProductCkDao getInstance() {
        if (mInstance == null) {
            mInstance = new ProductCkDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productck (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,syncUid INTEGER,content TEXT,UNIQUE(uid));");
        return true;
    }

    public synchronized void save(SdkProductCK entity) {
        EntityRows.save(database, tbName, entity, "uid");
    }
}
