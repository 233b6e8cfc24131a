/*
 * Keeps the shop's cashier rows in table cashier, written and read through EntityRows with uid as
 * the row key; reads come back in id order, and saves and deletes lock the shared instance.
 */
package app.db.tables;

import cn.valririo.www.vo.SdkCashier;

import java.util.ArrayList;

/**
 * Singleton DAO for the shop's cashiers, one row per uid; the local login checks job number,
 * password and enable here.
 */
public class CashierDao extends BaseTable {
    private static CashierDao mInstance;

    private CashierDao() {
        tbName = "cashier";
    }

    public static synchronized CashierDao getInstance() {
        if (mInstance == null) {
            mInstance = new CashierDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows one row per cashier uid; sdkCashierAuths is held in a single TEXT
        // column.
        database.execSQL("CREATE TABLE IF NOT EXISTS cashier (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,"
                + "jobNumber TEXT,name TEXT,password TEXT,enable INT,authBackend INT,sdkCashierAuths TEXT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SdkCashier> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SdkCashier.class);
    }

    public ArrayList<SdkCashier> queryByWhere(String selection, String[] args) {
        return query(selection, args);
    }

    public synchronized void save(SdkCashier cashier) {
        EntityRows.save(database, tbName, cashier, "uid");
    }

    /**
     * Matches on uid only; the count of deleted rows is dropped, so removing a cashier that has no
     * row ends without any sign.
     */
    public synchronized void delete(SdkCashier cashier) {
        database.delete(tbName, "uid=?", new String[]{cashier.getUid() + ""});
    }
}
