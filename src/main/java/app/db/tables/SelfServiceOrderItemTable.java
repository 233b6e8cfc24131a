/*
 * Stores self-service order items, each tied to an order number and a product uid, and reads them
 * as Item objects through EntityRows in id order. Item's public fields carry the same names as the
 * table's columns, apart from id and content.
 */
package app.db.tables;

import java.util.List;

/**
 * Singleton DAO for the items of the self-service orders, by order number.
 */
public class SelfServiceOrderItemTable extends BaseTable {
    private static SelfServiceOrderItemTable mInstance;

    private SelfServiceOrderItemTable() {
        tbName = "selfserviceorderitem";
    }

    public static synchronized SelfServiceOrderItemTable getInstance() {
        if (mInstance == null) {
            mInstance = new SelfServiceOrderItemTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // quantity is declared DECIMAL(10,5), which SQLite treats as numeric affinity, so the
        // value is stored as an integer or a real.
        database.execSQL("CREATE TABLE IF NOT EXISTS selfserviceorderitem (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,orderNo TEXT,productUid INTEGER,quantity DECIMAL(10,5),content TEXT,UNIQUE(uid));");
        return true;
    }

    public List<Item> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", Item.class);
    }

    /** One item of an order. */
    public static class Item {
        /**
         * content has a column in the table but no field here.
         */
        public long uid;
        public String orderNo;
        public long productUid;
        public java.math.BigDecimal quantity;
    }
}
