/*
 * Holds one lazily created instance that defines the chainstorereceivesheet table, with one row
 * per uid. Each row holds supplier, request-split and stock-flow references plus status and
 * timestamps. The class creates the table and never reads or writes rows.
 */
package app.db.tables;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ChainStoreReceiveSheetTable {

    private static ChainStoreReceiveSheetTable instance;
    private SQLiteDatabase database;

    private ChainStoreReceiveSheetTable() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized, so concurrent first calls build a single instance; the database handle is
     * captured once, when that instance is constructed.
     */
    public static synchronized ChainStoreReceiveSheetTable getInstance() {
        if (null == instance) {
            instance = new ChainStoreReceiveSheetTable();
        }

        return instance;
    }

    public boolean createTable() {
        // Refetches the handle, so the table is created on whatever database DatabaseHelper
        // currently returns rather than the one captured at construction.
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS chainstorereceivesheet (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "supplierUserId INTEGER," +
                "orderNumber VARCHAR(64)," +
                "supplierProductOrderNO VARCHAR(64)," +
                "supplierProductRequestId INTEGER," +
                "supplierStockFlowId INTEGER," +
                "supplierRemarks VARCHAR(64)," +
                "productRequestSplitUserId INTEGER," +
                "productRequestSplitUid INTEGER," +
                "productRequestOrderNO VARCHAR(64)," +
                "receiveUserId INTEGER," +
                "inStockFlowId INTEGER," +
                "outStockFlowId INTEGER," +
                "status INTEGER," +
                "confirmDatetime TEXT," +
                "createDatetime TEXT," +
                "sysUpdatedDatetime TEXT," +
                "UNIQUE(uid)" +
                ");";

        // IF NOT EXISTS makes repeat calls harmless, but an existing table keeps its old columns.
        // UNIQUE(uid) makes a second row with the same uid fail.
        database.execSQL(sql);

        return true;
    }


}
