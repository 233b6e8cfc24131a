/*
 * Keeps one queue-number setting row per userId in the queuenumbersetting table. Each row records
 * whether multiple clients are allowed, whether numbers repeat and how many times, and whether
 * taking a number online needs payment. saveSetting checks the inherited isExist for the userId,
 * then calls insertSetting or updateSetting. querySetting turns the first matching row back into a
 * SyncQueueNumberSetting. The constructor sets the table name and createTable refreshes the
 * database handle.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;

import app.logging.DebugLog;

import cn.valririo.www.queue.SyncQueueNumberSetting;

public class QueueNumberSettingDao extends BaseTable {
    private static QueueNumberSettingDao mInstance;

    private QueueNumberSettingDao() {
        tbName = "queuenumbersetting";
    }

    public static synchronized QueueNumberSettingDao getInstance() {
        if (mInstance == null) {
            mInstance = new QueueNumberSettingDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(userId) makes userId the key that the update and the existence check both match
        // on.
        database.execSQL("CREATE TABLE IF NOT EXISTS queuenumbersetting (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT,multipleClient INT,repeatable INT,repeatTimes INT,onLineGetNumberNeedPaid INT,UNIQUE(userId));");
        return true;
    }

    /**
     * Writes all five fields to the row with the setting's userId. A direct call skips the userId
     * 0 guard that insertSetting and saveSetting apply.
     */
    public synchronized void updateSetting(SyncQueueNumberSetting setting) {
        ContentValues values = new ContentValues();
        values.put("userId", setting.getUserId());
        values.put("multipleClient", setting.getMultipleClient());
        values.put("repeatable", setting.getRepeatable());
        values.put("repeatTimes", setting.getRepeatTimes());
        values.put("onLineGetNumberNeedPaid", setting.getOnLineGetNumberNeedPaid());

        database.update(tbName, values, "userId=?", new String[]{setting.getUserId() + ""});
    }

    public synchronized void insertSetting(SyncQueueNumberSetting setting) {
        // userId 0 is rejected before any write.
        if (setting.getUserId() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("userId", setting.getUserId());
        values.put("multipleClient", setting.getMultipleClient());
        values.put("repeatable", setting.getRepeatable());
        values.put("repeatTimes", setting.getRepeatTimes());
        values.put("onLineGetNumberNeedPaid", setting.getOnLineGetNumberNeedPaid());

        // insert returns the new row id, which is only logged and not passed back to the caller.
        DebugLog.printChunked("xxx" + "---->" + database.insert(tbName, null, values));
    }

    /**
     * The userId 0 guard runs before isExist, so no query is made for that id.
     */
    public synchronized void saveSetting(SyncQueueNumberSetting setting) {
        if (setting.getUserId() == 0) {
            return;
        }

        if (!isExist("userId=?", new String[]{setting.getUserId() + ""})) {
            insertSetting(setting);
        } else {
            updateSetting(setting);
        }
    }

    /**
     * Reads at most the first matching row, because the do/while(false) body runs once. Returns
     * null when the cursor is null or has no rows.
     */
    public SyncQueueNumberSetting querySetting(String searchKeywords, String[] values) {
        SyncQueueNumberSetting setting = null;
        Cursor cursor = database.query(tbName, null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.isAfterLast()) {
                        break;
                    }

                    int userId = cursor.getInt(1);
                    int multipleClient = cursor.getInt(2);
                    int repeatable = cursor.getInt(3);
                    int repeatTimes = cursor.getInt(4);
                    int onLineGetNumberNeedPaid = cursor.getInt(5);
                    setting = new SyncQueueNumberSetting();
                    setting.setUserId(userId);
                    setting.setMultipleClient(multipleClient);
                    setting.setRepeatable(repeatable);
                    setting.setRepeatTimes(repeatTimes);
                    setting.setOnLineGetNumberNeedPaid(onLineGetNumberNeedPaid);
                } while (false);
            }

            cursor.close();
        }

        return setting;
    }
}
