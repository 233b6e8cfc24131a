/*
 * Keeps attribute packages in a table unique on uid; the attributes in productattribute point back
 * to them by packageUid. createTable on the lazy singleton assigns the database field. query
 * filters with a caller's where clause and sorts by sortValue, then id, so equal sort values keep
 * insertion order.
 */
package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;

import java.util.ArrayList;

/**
 * Singleton DAO for the product attribute packages (groups of tastes or extras), one row per uid.
 */
public class ProductAttributePackageDao extends BaseTable {
    private static ProductAttributePackageDao mInstance;

    private ProductAttributePackageDao() {
        tbName = "productattributepackage";
    }

    public static synchronized ProductAttributePackageDao getInstance() {
        if (mInstance == null) {
            mInstance = new ProductAttributePackageDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // maxSelectedCount and isRequired are plain INT columns, and nothing here checks their
        // values.
        database.execSQL("CREATE TABLE IF NOT EXISTS productattributepackage (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,packageName TEXT,packageType INT,isRequired INT,maxSelectedCount INT,sortValue INT,enable INT,enjoyDiscount INT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SyncProductAttributePackage> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "sortValue ASC, id ASC", SyncProductAttributePackage.class);
    }
}
