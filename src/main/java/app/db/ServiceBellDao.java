/*
 * Keeps service-bell records, keyed by uid and userId and linked to a table status, in the
 * serviceBell table. Rows are written from SimpleEntity objects through toContentValues: save
 * updates the row matching uid and userId, and inserts only when none exists. deleteByUids removes
 * rows in bulk by uid. createTable must run before the other calls.
 */
package app.db;

import android.content.ContentValues;

import app.db.tables.DatabaseHelper;

import cn.valririo.www.hostclient.objects.SimpleEntity;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public class ServiceBellDao {

    private static ServiceBellDao instance;
    private SQLiteDatabase db = null;

    private ContentValues toContentValues(SimpleEntity serviceBell) {
        ContentValues cv = new ContentValues();

        cv.put("userId", serviceBell.getSerial());
        cv.put("uid", serviceBell.getEntityId());
        cv.put("tableStatusUid", serviceBell.getStartTime());
        cv.put("tableUid", serviceBell.getEndTime());
        cv.put("tableNo", serviceBell.getTitle());
        cv.put("serviceItems", serviceBell.getCode());
        cv.put("syncDateTime", serviceBell.getUnit());
        cv.put("updatedDateTime", serviceBell.getNote());
        cv.put("createdDateTime", serviceBell.getLabel());

        return cv;
    }

    private ServiceBellDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized ServiceBellDao getInstance() {
        if (instance == null) {
            instance = new ServiceBellDao();
        }
        return instance;
    }


    /**
     * 建立表格
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS serviceBell (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(11),uid INTEGER,tableStatusUid INTEGER,tableUid INTEGER,tableNo VARCHAR(128) DEFAULT NULL,"
                + "serviceItems VARCHAR(250) DEFAULT NULL,syncDateTime TEXT,updatedDateTime TEXT,"
                + "createdDateTime TEXT," + "UNIQUE(uid, userId));";

        db.execSQL(sql);

        // Indexes tableStatusUid so that lookups by table status do not scan the whole table.
        sql = "CREATE INDEX IF NOT EXISTS `tableStatusUidIdx` ON `serviceBell` (`tableStatusUid`);";
        db.execSQL(sql);

        return true;
    }

    /**
     * 根据uids删除服务铃数据
     */
    public boolean deleteByUids(List<Long> uids) {
        // The ids are joined into the SQL text itself, with no bound arguments. The result is true
        // only when at least one row was deleted, so uids that match nothing give false.
        String selection = "uid IN (" + DatabaseHelper.joinIds(uids) + ")";
        return db.delete("serviceBell", selection, null) > 0;
    }

    /**
     * 更新服务铃
     */
    public int update(SimpleEntity serviceBell) {
        // Matches on uid and userId, so only this user's row with that uid is overwritten.
        return db.update("serviceBell", toContentValues(serviceBell), "uid=? AND userId=?",
                new String[]{serviceBell.getEntityId() + "", serviceBell.getSerial() + ""});
    }

    /**
     * 保存服务铃数据
     */
    public boolean save(SimpleEntity serviceBell) {
        // Update first; insert only when no row carried this uid and userId.
        if (update(serviceBell) > 0) {
            return true;
        } else {
            return insert(serviceBell) > -1;
        }
    }

    /**
     * 插入新的服务铃
     */
    public long insert(SimpleEntity serviceBell) {
        return db.insert("serviceBell", null, toContentValues(serviceBell));
    }
}
