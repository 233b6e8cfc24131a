/*
 * Stores the pay method merge setting rows and returns the most recently inserted one.
 */
package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncPaymethodMergeSetting;

import java.util.ArrayList;

/**
 * Singleton DAO for the setting that shows the WeChat and Alipay methods as one mobile-payment button (one row).
 */
public class PaymethodMergeSettingDao extends BaseTable {
    private static PaymethodMergeSettingDao mInstance;

    private PaymethodMergeSettingDao() {
        tbName = "paymethodmergesetting";
    }

    public static synchronized PaymethodMergeSettingDao getInstance() {
        if (mInstance == null) {
            mInstance = new PaymethodMergeSettingDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows one row per uid, not one row in all, so several settings can be
        // stored side by side.
        database.execSQL("CREATE TABLE IF NOT EXISTS paymethodmergesetting (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,showName TEXT,wxpayMethodCode INT,alipayPayMethodCode INT,enable INT,UNIQUE(uid));");
        return true;
    }

    public SyncPaymethodMergeSetting query() {
        // Rows are sorted by id descending, so the last one inserted wins; for example, with ids 2
        // and 5 the row with id 5 is returned. An empty table gives null.
        ArrayList<SyncPaymethodMergeSetting> list = EntityRows.query(database, tbName, null, null, "id DESC", SyncPaymethodMergeSetting.class);
        return list.isEmpty() ? null : list.get(0);
    }
}
