/*
 * Links products to attributes in a table unique on the row's own uid; each row names a productUid
 * and a productAttributeUid. The singleton's createTable assigns the database field that
 * queryMappings reads. queryMappings takes a caller-built where clause with ? arguments and
 * returns rows oldest id first.
 */
package app.db.tables;

import cn.valririo.www.vo.SdkProductAttributeMapping;

import java.util.List;

/**
 * Singleton DAO for the attributes offered with each product, one row per product and attribute.
 */
public class ProductAttributeMappingDao extends BaseTable {
    private static ProductAttributeMappingDao mInstance;

    private ProductAttributeMappingDao() {
        tbName = "productattributemapping";
    }

    public static synchronized ProductAttributeMappingDao getInstance() {
        if (mInstance == null) {
            mInstance = new ProductAttributeMappingDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Uniqueness is on uid only, so the same product and attribute pair can appear in more
        // than one row.
        database.execSQL("CREATE TABLE IF NOT EXISTS productattributemapping (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,productUid INTEGER,productAttributeUid INTEGER,sortValue INT,UNIQUE(uid));");
        return true;
    }

    public List<SdkProductAttributeMapping> queryMappings(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SdkProductAttributeMapping.class);
    }
}
