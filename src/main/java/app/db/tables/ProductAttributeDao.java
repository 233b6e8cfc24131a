/*
 * Holds product attributes in one table unique on uid; each attribute points to its package
 * through packageUid. The lazily built singleton's createTable assigns the shared database field
 * that query, save and delete then use. query returns rows ordered by sortValue, then id, and
 * searchData makes the same call. delete removes a row by the entity's uid.
 */
package app.db.tables;

import cn.valririo.www.vo.SdkProductAttribute;

import java.util.ArrayList;

/**
 * Singleton DAO for the product attributes (one taste or extra of a package), one row per uid.
 */
public class ProductAttributeDao extends BaseTable {
    private static ProductAttributeDao mInstance;

    private ProductAttributeDao() {
        tbName = "productattribute";
    }

    public static synchronized ProductAttributeDao getInstance() {
        if (mInstance == null) {
            mInstance = new ProductAttributeDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // attributeValue is DECIMAL(10,5), which SQLite stores with numeric affinity rather than
        // enforcing that precision.
        database.execSQL("CREATE TABLE IF NOT EXISTS productattribute (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,packageUid INTEGER,attributeName TEXT,attributeValue DECIMAL(10,5),sortValue INT,enable INT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SdkProductAttribute> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "sortValue ASC, id ASC", SdkProductAttribute.class);
    }

    public ArrayList<SdkProductAttribute> searchData(String selection, String[] args) {
        return query(selection, args);
    }

    public synchronized void save(SdkProductAttribute entity) {
        EntityRows.save(database, tbName, entity, "uid");
    }

    public synchronized int delete(SdkProductAttribute entity) {
        // Deletes by uid alone, and uid is unique, so the result is 0 or 1 rows removed.
        return database.delete(tbName, "uid=?", new String[]{entity.getUid() + ""});
    }
}
