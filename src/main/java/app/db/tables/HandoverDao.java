package app.db.tables;

import android.content.ContentValues;

import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.SdkHandover;

import java.util.ArrayList;

/**
 * Singleton DAO for the cashiers' handovers (shifts): a shift starts with insertHandover and is
 * over once endDatetime is set; cashierData holds the shift's running data as JSON.
 */
public class HandoverDao extends BaseTable {
    private static HandoverDao mInstance;

    private HandoverDao() {
        tbName = "handover";
    }

    public static synchronized HandoverDao getInstance() {
        if (mInstance == null) {
            mInstance = new HandoverDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS handover (id INTEGER PRIMARY KEY AUTOINCREMENT,cashierUid INTEGER,"
                + "uploaded INT DEFAULT 0,startDatetime TEXT,endDatetime TEXT,online INT DEFAULT 0,cashierData TEXT);");
        return true;
    }

    /**
     * Starts a shift; returns its id, or -1 when the insert fails.
     */
    public synchronized long insertHandover(int uploaded, String startDatetime) {
        ContentValues values = new ContentValues();
        values.put("uploaded", uploaded);
        values.put("startDatetime", startDatetime);
        return database.insert(tbName, null, values);
    }

    public ArrayList<SdkHandover> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SdkHandover.class);
    }

    /**
     * The cashier's latest shift, or null.
     */
    public SdkHandover findByCashierUid(long cashierUid) {
        ArrayList<SdkHandover> list = EntityRows.query(database, tbName, "cashierUid=?", new String[]{cashierUid + ""}, "id DESC", SdkHandover.class);
        return list.isEmpty() ? null : list.get(0);
    }

    public SdkHandover findByUid(long cashierUid) {
        return findByCashierUid(cashierUid);
    }

    /**
     * Keeps the shift's running data (and its cashier) in the shift's row; online is 1 for a
     * sign-in on the server, 0 offline.
     */
    public synchronized int updateCashierData(long id, CashierData cashierData, int online) {
        ContentValues values = new ContentValues();
        values.put("cashierData", EntityRows.GSON.toJson(cashierData));
        if (cashierData != null && cashierData.getLoginCashier() != null) {
            values.put("cashierUid", cashierData.getLoginCashier().getUid());
        }
        values.put("online", online);
        return database.update(tbName, values, "id=?", new String[]{id + ""});
    }
}
