/*
 * Keeps a list of product uids for quick cash and returns them as full product objects through the
 * product service. query builds a subselect of productUid from this table, narrowed by the
 * caller's selection if one is given. It then passes that subselect to the product service as its
 * where clause, together with the caller's args.
 */
package app.db.tables;

import cn.valririo.www.vo.SdkProduct;

import java.util.List;

/**
 * Singleton DAO for the quick-cash products (fixed amounts on the sale screen), read as the products they stand for.
 */
public class QuickCashProductTable extends BaseTable {
    private static QuickCashProductTable mInstance;

    private QuickCashProductTable() {
        tbName = "quickcashproduct";
    }

    public static synchronized QuickCashProductTable getInstance() {
        if (mInstance == null) {
            mInstance = new QuickCashProductTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS quickcashproduct (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,productUid INTEGER,sortValue INT,UNIQUE(uid));");
        return true;
    }

    public List<SdkProduct> query(String selection, String[] args) {
        // Example: the selection "userId=?" gives "uid IN (SELECT productUid FROM quickcashproduct
        // WHERE userId=?)", so the args bind inside the subquery. With a null selection, every
        // stored productUid counts.
        String where = "uid IN (SELECT productUid FROM " + tbName + (selection == null ? "" : " WHERE " + selection) + ")";
        return CaseProductService.getInstance().queryProducts(where, args);
    }
}
