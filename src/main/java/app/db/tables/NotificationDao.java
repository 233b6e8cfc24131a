/*
 * Keeps notifications together with a printed flag that defaults to 0, and marks a notification as
 * printed by its uid, adding a minimal row when none is stored yet.
 */
package app.db.tables;

import android.content.ContentValues;

/**
 * Singleton DAO for the back-office notifications, one row per uid, with whether the till printed them.
 */
public class NotificationDao extends BaseTable {
    private static NotificationDao mInstance;

    private NotificationDao() {
        tbName = "notification";
    }

    public static synchronized NotificationDao getInstance() {
        if (mInstance == null) {
            mInstance = new NotificationDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Because printed defaults to 0, rows written without that column count as unprinted;
        // UNIQUE(uid) keeps one row per notification.
        database.execSQL("CREATE TABLE IF NOT EXISTS notification (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,title TEXT,message TEXT,createdDatetime TEXT,endDatetime TEXT,clientPrintNotify INT,printed INT DEFAULT 0,UNIQUE(uid));");
        return true;
    }

    public synchronized void markPrinted(long uid) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("printed", 1);
        // The update runs first and the insert only when no row matched, so a stored notification
        // keeps its other columns; one not yet stored gets a row with only uid and printed, and
        // its title and message are null.
        if (database.update(tbName, values, "uid=?", new String[]{uid + ""}) == 0) {
            database.insert(tbName, null, values);
        }
    }
}
