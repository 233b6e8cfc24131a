package app.db.tables;

import cn.valririo.www.vo.SdkProduct;

import java.util.List;

/**
 * Singleton DAO for the products that can be had for points (one row per product) and their points.
 */
public class PointExchangeProductDao extends BaseTable {
    private static PointExchangeProductDao mInstance;

    private PointExchangeProductDao() {
        tbName = "CustomerPointExchangeProduct";
    }

    public static synchronized PointExchangeProductDao getInstance() {
        if (mInstance == null) {
            mInstance = new PointExchangeProductDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS CustomerPointExchangeProduct (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,productUid INTEGER,pointExchangeOneProduct DECIMAL(10,5),UNIQUE(uid));");
        return true;
    }

    /**
     * The products of the exchange rows that match the condition.
     */
    public List<SdkProduct> query(String selection, String[] args) {
        String where = "uid IN (SELECT productUid FROM " + tbName + (selection == null ? "" : " WHERE " + selection) + ")";
        return CaseProductService.getInstance().queryProducts(where, args);
    }
}
