/*
 * Keeps one shared instance bound to the productattributeforclothing table. Building that instance
 * creates the table if it is absent. query returns the matching rows, ordered by id, as
 * SdkProductAttributeForClothing objects.
 */
package cn.valririo.www.hardware.printer.oject;

import app.db.tables.BaseTable;
import app.db.tables.DatabaseHelper;
import app.db.tables.EntityRows;
import cn.valririo.www.vo.SdkProductAttributeForClothing;

import java.util.ArrayList;

/**
 * Singleton DAO for the clothing attributes of products (material, origin, safety category,
 * standard, tag price), one row per product, that clothing labels print.
 */
public class ProductAttributeDao extends BaseTable {
    private static ProductAttributeDao mInstance;

    private ProductAttributeDao() {
        tbName = "productattributeforclothing";
        createTable();
    }

    /**
     * Synchronized, so that two threads calling at the same time create only one instance and run
     * the table creation only once.
     */
    public static synchronized ProductAttributeDao getInstance() {
        if (mInstance == null) {
            mInstance = new ProductAttributeDao();
        }
        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(productUid) lets each product hold at most one attribute row, and tagPrice keeps
        // five decimal places.
        database.execSQL("CREATE TABLE IF NOT EXISTS productattributeforclothing (id INTEGER PRIMARY KEY AUTOINCREMENT,productUid INTEGER,material TEXT,originalPlace TEXT,performStandard TEXT,STC TEXT,tagPrice DECIMAL(10,5),UNIQUE(productUid));");
        return true;
    }

    public ArrayList<SdkProductAttributeForClothing> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SdkProductAttributeForClothing.class);
    }
}
