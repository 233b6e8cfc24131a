/*
 * Defines the flow_request_item table of products on a request, with quantities, buy and sell
 * prices, unit data, and a sorting quantity and unit. One lazily built instance creates it.
 */
package app.db.tables;

import com.tencent.wcdb.database.SQLiteDatabase;

public class FlowRequestItemDao {

    private SQLiteDatabase database;

    private FlowRequestItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    private static FlowRequestItemDao instance = null;

    public static synchronized FlowRequestItemDao getInstance() {
        if (instance == null) {
            instance = new FlowRequestItemDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(requestUid, productUid) allows each product at most once per request. A second
        // row for request 3 and product 9 is rejected, while product 9 on request 4 is allowed.
        // productUnitPrice is NULL when not written.
        database.execSQL("CREATE TABLE IF NOT EXISTS flow_request_item (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "requestUid INTEGER," +
                "productUid INTEGER," +
                "quantity decimal(10,5)," +
                "supplierUid INTEGER," +
                "productName TEXT," +
                "productAttr1 TEXT," +
                "productAttr2 TEXT," +
                "productBuyPrice decimal(10,5)," +
                "productSellPrice decimal(10,5)," +
                "productUnitUid INTEGER," +
                "productUnitName TEXT," +
                "productRequestId INTEGER," +
                "productRequestItemId INTEGER," +
                "sortingQty decimal(10,5)," +
                "sortingProductUnitUid INTEGER," +
                "userId INTEGER," +
                "productUnitPrice decimal(10,5) DEFAULT NULL," +
                "UNIQUE(requestUid, productUid)" +
                ");");
        return true;
    }

}
