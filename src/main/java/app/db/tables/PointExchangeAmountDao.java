/*
 * Stores point-to-money exchange steps, one per uid, and lists the matching steps from the largest
 * pointExchangeAmount down.
 */
package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount;

import java.util.ArrayList;

/**
 * Singleton DAO for the point-to-money exchange steps, one row per uid.
 */
public class PointExchangeAmountDao extends BaseTable {
    private static PointExchangeAmountDao mInstance;

    private PointExchangeAmountDao() {
        tbName = "CustomerPointExchangeAmount";
    }

    public static synchronized PointExchangeAmountDao getInstance() {
        if (mInstance == null) {
            mInstance = new PointExchangeAmountDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The amounts and maxPercentage are DECIMAL(10,5) columns, and amountExchangeMode is an
        // integer whose values are not defined here.
        database.execSQL("CREATE TABLE IF NOT EXISTS CustomerPointExchangeAmount (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,pointExchangeAmount DECIMAL(10,5),amountToExchange DECIMAL(10,5),amountExchangeMode INT,maxPercentage DECIMAL(10,5),UNIQUE(uid));");
        return true;
    }

    public ArrayList<SyncCustomerPointExchangeAmount> query(String selection, String[] args) {
        // Descending order returns rows with amounts 500, 100 and 50 in that order; SQLite puts
        // null amounts last, and equal amounts have no set order.
        return EntityRows.query(database, tbName, selection, args, "pointExchangeAmount DESC", SyncCustomerPointExchangeAmount.class);
    }
}
