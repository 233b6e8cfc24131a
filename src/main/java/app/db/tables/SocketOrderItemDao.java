/*
 * Creates the socketorderitem table of order lines grouped by orderId. Each line holds product
 * name, barcode, quantity, price, discount, totals and profit, customer discount and price, a
 * promotion rule uid, a point flag, a comment and item attributes.
 */
package app.db.tables;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SocketOrderItemDao {
    private SQLiteDatabase database;

    private SocketOrderItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    private static SocketOrderItemDao instance;


    public synchronized static SocketOrderItemDao getInstance() {
        if (instance == null) {
            instance = new SocketOrderItemDao();
        }
        return instance;
    }


    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // There is no UNIQUE constraint, so the same product can appear in several rows of one
        // orderId. Money and quantity columns use decimal(10,5).
        database.execSQL("CREATE TABLE IF NOT EXISTS socketorderitem (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productName TEXT," +
                "productBarcode TEXT," +
                "productQuantity decimal(10,5)," +
                "productPrice decimal(10,5)," +
                "productDiscount decimal(10,5)," +
                "productTotalAmount decimal(10,5)," +
                "productTotalProfit decimal(10,5)," +
                "orderId INTEGER," +
                "isCustomerDiscount INTEGER," +
                "customerDiscount decimal(10,5)," +
                "customerPrice decimal(10,5)," +
                "promotionRuleUid INTEGER," +
                "isCustomerPoint INTEGER," +
                "comment TEXT," +
                "orderItemAttributes TEXT" +
                ");");
        return true;
    }
}
