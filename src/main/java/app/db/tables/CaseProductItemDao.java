package app.db.tables;

import cn.valririo.www.vo.SdkCaseProductItem;

/**
 * Singleton DAO for the items of the case (box) products: which product and how many a case holds, one row per uid.
 */
public class CaseProductItemDao extends BaseTable {
    private static CaseProductItemDao mInstance;

    private CaseProductItemDao() {
        tbName = "caseproductitem";
    }

    public static synchronized CaseProductItemDao getInstance() {
        if (mInstance == null) {
            mInstance = new CaseProductItemDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS caseproductitem (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,caseProductUid INTEGER,caseItemProductUid INTEGER,caseItemProductQuantity DECIMAL(10,5),UNIQUE(uid));");
        return true;
    }

    public synchronized void save(SdkCaseProductItem entity) {
        EntityRows.save(database, tbName, entity, "uid");
    }

    public synchronized int delete(SdkCaseProductItem entity) {
        return database.delete(tbName, "uid=?", new String[]{entity.getUid() + ""});
    }
}
