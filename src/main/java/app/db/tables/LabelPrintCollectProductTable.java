/*
 * Defines labelPrintCollectProduct, a flat list of rows that each hold a product uid, barcode,
 * name and price.
 */
package app.db.tables;

import com.tencent.wcdb.database.SQLiteDatabase;

public class LabelPrintCollectProductTable {

    private static LabelPrintCollectProductTable instance;
    private SQLiteDatabase database;

    private LabelPrintCollectProductTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized LabelPrintCollectProductTable getInstance() {
        if (null == instance) {
            instance = new LabelPrintCollectProductTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Nothing makes productUid unique, so the same product can appear in several rows, told
        // apart only by the autoincrement id. SQLite does not enforce the five decimal places
        // declared for price.
        String sql = "CREATE TABLE IF NOT EXISTS labelPrintCollectProduct (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productUid INTEGER," +
                "barcode VARCHAR," +
                "name VARCHAR," +
                "price DECIMAL(10,5)" +
                ");";

        database.execSQL(sql);

        return true;
    }
}
