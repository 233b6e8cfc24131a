/*
 * Stores SdkAuth entries in the auth table, one row per uid, through a singleton that inherits its
 * database handle, table name and isExist check from BaseTable. The constructor sets the table
 * name and createTable refreshes the handle and creates the table. saveAuth sends a record to
 * insert or update depending on whether its uid already has a row, and queryAuths rebuilds SdkAuth
 * objects from matching rows.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;

import app.logging.DebugLog;

import cn.valririo.www.vo.SdkAuth;

import java.util.LinkedList;
import java.util.List;

public class AuthDao extends BaseTable {
    private static AuthDao mInstance;

    private AuthDao() {
        tbName = "auth";
    }

    public static synchronized AuthDao getInstance() {
        if (mInstance == null) {
            mInstance = new AuthDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS auth (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,name TEXT,UNIQUE(uid));");
        return true;
    }

    /**
     * Matches on uid and rewrites uid, userId and name; userId is written as 0 here just as in
     * insertAuth.
     */
    public synchronized void updateAuth(SdkAuth sdkAuth) {
        ContentValues values = new ContentValues();
        values.put("uid", sdkAuth.getUid());
        values.put("userId", 0);
        values.put("name", sdkAuth.getName());
        database.update(tbName, values, "uid=?", new String[]{sdkAuth.getUid() + ""});
    }

    public synchronized void insertAuth(SdkAuth sdkAuth) {
        DebugLog.printChunked("DDDDD sdkAuth = " + sdkAuth);

        ContentValues values = new ContentValues();
        values.put("uid", sdkAuth.getUid());
        values.put("userId", 0);
        values.put("name", sdkAuth.getName());

        database.insert(tbName, null, values);
    }

    /**
     * Insert-or-update keyed on uid. Because the method is synchronized, no other synchronized
     * call on this instance can run between the existence check and the write.
     */
    public synchronized void saveAuth(SdkAuth sdkAuth) {
        if (!isExist("uid=?", new String[]{sdkAuth.getUid() + ""})) {
            insertAuth(sdkAuth);
        } else {
            updateAuth(sdkAuth);
        }
    }

    /**
     * Gives an empty list rather than null when nothing matches. Only uid (column 1) and name
     * (column 3) reach the SdkAuth; the id and userId columns are read and discarded.
     */
    public List<SdkAuth> queryAuths(String searchKeywords, String[] values) {
        List<SdkAuth> result = new LinkedList<SdkAuth>();
        SdkAuth sdkAuth;

        Cursor cursor = database.query(tbName, null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.isAfterLast()) {
                        break;
                    }

                    cursor.getLong(0);
                    long uid = cursor.getLong(1);
                    cursor.getLong(2);
                    String name = cursor.getString(3);

                    sdkAuth = new SdkAuth(uid, name);
                    result.add(sdkAuth);
                    cursor.moveToNext();
                } while (true);
            }

            cursor.close();
        }

        return result;
    }
}
