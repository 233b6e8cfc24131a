/*
 * Stores one allocation plan row per uid, lets callers delete a plan by uid, and marks a plan
 * whose stock flow has changed.
 */
package app.db.tables;

import android.content.ContentValues;

/**
 * Singleton DAO for the stock allocation plans, one row per uid; hasNewStockFlow marks a plan whose stock flow changed.
 */
public class AllocationPlanDao extends BaseTable {
    private static AllocationPlanDao mInstance;

    private AllocationPlanDao() {
        tbName = "allocationplan";
    }

    public static synchronized AllocationPlanDao getInstance() {
        if (mInstance == null) {
            mInstance = new AllocationPlanDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // hasNewStockFlow defaults to 0, so a plan starts unmarked until refreshStockFlow sets it.
        database.execSQL("CREATE TABLE IF NOT EXISTS allocationplan (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,hasNewStockFlow INT DEFAULT 0,content TEXT,UNIQUE(uid));");
        return true;
    }

    /**
     * Returns the number of rows deleted, which is 0 when no plan has that uid.
     */
    public synchronized int deleteByUid(String uid) {
        return database.delete(tbName, "uid=?", new String[]{uid + ""});
    }

    /**
     * Only sets the flag to 1; an unknown uid matches no row and adds none, and nothing here
     * resets the flag to 0.
     */
    public synchronized void refreshStockFlow(String allocationPlanUid) {
        ContentValues values = new ContentValues();
        values.put("hasNewStockFlow", 1);
        database.update(tbName, values, "uid=?", new String[]{allocationPlanUid});
    }
}
