/*
 * Reads product brands from a table unique on uid, either by a free where clause, by brand uid, or
 * through the brandUid column of the product table. createTable must run on the lazy singleton
 * before the readers, because it assigns the database field they use. query and queryList make the
 * same call.
 */
package app.db.tables;

import cn.valririo.www.mo.SdkProductBrand;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton DAO for the product brands, one row per uid.
 */
public class ProductBrandDao extends BaseTable {
    private static ProductBrandDao mInstance;

    private ProductBrandDao() {
        tbName = "productbrand";
    }

    public static synchronized ProductBrandDao getInstance() {
        if (mInstance == null) {
            mInstance = new ProductBrandDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productbrand (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,name TEXT,enable INT,UNIQUE(uid));");
        return true;
    }

    public List<SdkProductBrand> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SdkProductBrand.class);
    }

    public List<SdkProductBrand> queryList(String selection, String[] args) {
        return query(selection, args);
    }

    public SdkProductBrand queryByUid(long uid) {
        // With UNIQUE(uid) the list holds at most one brand, so the first element is the only one.
        ArrayList<SdkProductBrand> list = EntityRows.query(database, tbName, "uid=?", new String[]{uid + ""}, null, SdkProductBrand.class);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The brand of the product (product.brandUid), or null.
     */
    public SdkProductBrand findByProductUid(long productUid) {
        // If no product has that uid, the subquery yields NULL and uid=NULL matches no row, so
        // null is returned. A brandUid with no brand row also gives null.
        ArrayList<SdkProductBrand> list = EntityRows.query(database, tbName, "uid=(SELECT brandUid FROM product WHERE uid=?)",
                new String[]{productUid + ""}, null, SdkProductBrand.class);
        return list.isEmpty() ? null : list.get(0);
    }
}
