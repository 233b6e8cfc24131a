/*
 * Stores pass product uses, one row per uid, each tied to a receipt uid, and lists those that
 * match a condition in insertion order.
 */
package app.db.tables;

import cn.valririo.www.vo.SdkCustomerPassProductCost;

import java.util.List;

/**
 * Singleton DAO for the pass product uses of the receipts, by receipt (ticketUid).
 */
public class PassProductCostTable extends BaseTable {
    private static PassProductCostTable mInstance;

    private PassProductCostTable() {
        tbName = "customerpassproductcost";
    }

    public static synchronized PassProductCostTable getInstance() {
        if (mInstance == null) {
            mInstance = new PassProductCostTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // ticketUid is not unique, so one receipt can have many rows, while UNIQUE(uid) rules out
        // two rows for the same use.
        database.execSQL("CREATE TABLE IF NOT EXISTS customerpassproductcost (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,ticketUid INTEGER,content TEXT,UNIQUE(uid));");
        return true;
    }

    public List<SdkCustomerPassProductCost> query(String selection, String[] args) {
        // Passing "ticketUid=?" with the receipt uid as text returns one receipt's rows; a null
        // selection returns them all.
        return EntityRows.query(database, tbName, selection, args, "id ASC", SdkCustomerPassProductCost.class);
    }
}
