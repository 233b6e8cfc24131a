/*
 * Keeps a single data-access object for the aiFreshLogs table in the app's WCDB database. Each row
 * is keyed by uid and holds a detection result stored as JSON, a selection, a picture id, an
 * upload count and a timestamp. createTable re-reads the database handle from DatabaseHelper and
 * creates the table. queryLogs turns matching rows into AiFreshLog objects, while deleteLog and
 * incrementUploadCount each act on the one row that has a given uid.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;

import app.device.NameScore;

import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.ai.AiFreshLog;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AiFreshLogDao {
    private static AiFreshLogDao mInstance;

    /**
     * Fetched once when the singleton is built; createTable fetches it again, so calls made before
     * createTable use the handle DatabaseHelper returned at construction.
     */
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private AiFreshLogDao() {
    }

    public static synchronized AiFreshLogDao getInstance() {
        if (mInstance == null) {
            mInstance = new AiFreshLogDao();
        }

        return mInstance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS aiFreshLogs (");
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("uid INTEGER,");
        sb.append("detectResultClick INT(11),");
        sb.append("selectResult TEXT,");
        sb.append("pictureId TEXT,");
        sb.append("detectResult TEXT,");
        sb.append("uploadCount INT(11),");
        sb.append("dateTime TEXT,");
        sb.append("recommendResult TEXT,");
        // uid is unique, which lets deleteLog and incrementUploadCount address a single record by
        // uid.
        sb.append("UNIQUE(uid));");
        database.execSQL(sb.toString());
        return true;
    }

    public synchronized void deleteLog(AiFreshLog log) {
        if (log != null) {
            database.delete("aiFreshLogs", "uid=?", new String[]{log.getUid() + ""});
        }
    }

    /**
     * Returns null, not an empty list, when the cursor is null or no row matches; otherwise it
     * returns one AiFreshLog per row. Columns are read by position from 1, which skips id.
     */
    public synchronized ArrayList<AiFreshLog> queryLogs(String searchKeywords, String[] values, String orderBy) {
        Cursor cursor = database.query("aiFreshLogs", null, searchKeywords, values, null, null, null, orderBy);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ArrayList<AiFreshLog> logs = new ArrayList<AiFreshLog>();

                do {
                    if (cursor.isAfterLast()) {
                        break;
                    }

                    long uid = cursor.getLong(1);
                    int detectResultClick = cursor.getInt(2);
                    String selectResult = cursor.getString(3);
                    String pictureId = cursor.getString(4);
                    String detectResult = cursor.getString(5);
                    int uploadCount = cursor.getInt(6);
                    String dateTime = cursor.getString(7);
                    String recommendResult = cursor.getString(8);

                    AiFreshLog log = new AiFreshLog();
                    log.setUid(uid);
                    log.setDetectResultClick(detectResultClick);
                    log.setSelectResult(selectResult);
                    log.setPictureId(pictureId);
                    // The anonymous TypeToken subclass keeps the generic List<NameScore> type that
                    // Gson needs to decode the detectResult JSON text.
                    Type type = new TypeToken<List<NameScore>>() {
                    }.getType();
                    log.setDetectResult(GsonUtil.getGson().fromJson(detectResult, type));
                    log.setUploadCount(uploadCount);
                    log.setDateTime(dateTime);
                    log.setRecommendResult(recommendResult);

                    logs.add(log);
                    cursor.moveToNext();
                } while (true);

                cursor.close();
                return logs;
            }

            cursor.close();
        }

        return null;
    }

    /**
     * The stored value comes from the count the caller passes, not from the row: oldCount 2 writes
     * 3 whatever the row currently holds.
     */
    public synchronized void incrementUploadCount(long uid, int oldCount) {
        ContentValues values = new ContentValues();
        values.put("uploadCount", oldCount + 1);
        database.update("aiFreshLogs", values, "uid=?", new String[]{uid + ""});
    }
}
