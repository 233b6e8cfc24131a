package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;

import java.util.ArrayList;

/**
 * Singleton DAO for the prices of products for a member or a member category, one row per uid.
 */
public class ProductCustomerPriceDao extends BaseTable {
    private static ProductCustomerPriceDao mInstance;

    private ProductCustomerPriceDao() {
        tbName = "productcustomerprice";
    }

    public static synchronized ProductCustomerPriceDao getInstance() {
        if (mInstance == null) {
            mInstance = new ProductCustomerPriceDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productcustomerprice (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,productUid INTEGER,customerCategoryUid INTEGER,customerUid INTEGER,price DECIMAL(10,5),UNIQUE(uid));");
        return true;
    }

    /**
     * The price of the product for the member category (pcpUid) and member, or null; 0 stands for
     * any.
     */
    public SyncProductCustomerPrice query(long productUid, long customerCategoryUid, long customerUid) {
        ArrayList<SyncProductCustomerPrice> list = EntityRows.query(database, tbName, "productUid=? AND IFNULL(customerCategoryUid,0)=CAST(? AS INTEGER) AND IFNULL(customerUid,0)=CAST(? AS INTEGER)",
                new String[]{productUid + "", customerCategoryUid + "", customerUid + ""}, "id DESC", SyncProductCustomerPrice.class);
        return list.isEmpty() ? null : list.get(0);
    }
}
