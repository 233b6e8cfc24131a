/*
 * Defines wholesaleShoppingCartRecord, whose rows are cart lines holding a product uid, shown sell
 * price, manual discount and its type, quantity, remarks, batch id and mode.
 */
package app.db.tables;

import app.logging.DebugLog;

import com.tencent.wcdb.database.SQLiteDatabase;

public class WholesaleShoppingCartRecordTable {

    private static WholesaleShoppingCartRecordTable instance;
    private SQLiteDatabase database;

    private WholesaleShoppingCartRecordTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized WholesaleShoppingCartRecordTable getInstance() {
        if (null == instance) {
            instance = new WholesaleShoppingCartRecordTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // Rows have no uid and are told apart only by the autoincrement id, so the same productUid
        // can appear on several lines. In SQLite the decimal(10,5) types only give numeric
        // affinity.
        String sql = "CREATE TABLE IF NOT EXISTS wholesaleShoppingCartRecord (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productUid INTEGER," +
                "showSellPrice decimal(10,5)," +
                "manualDiscount decimal(10,5)," +
                "manualDiacountType INTEGER," +
                "qty decimal(10,5)," +
                "remarks TEXT," +
                "batchId INTEGER," +
                "mode INTEGER," +
                "UNIQUE(id)" +
                ");";

        // The full statement is logged before it runs, so a failed create can be traced to the
        // exact SQL.
        DebugLog.printChunked("xxx--->sql====" + sql);
        database.execSQL(sql);
        return true;
    }


}
