/*
 * Keeps queue-type settings in one table and reads them back ordered by id. saveData updates the
 * row with the setting's uid and inserts only when none changed, so a uid never gets a second row.
 * The insert and update wrappers share that path, each query alias hands its raw selection to
 * query, and delete removes rows by uid. All of them use the handle that createTable fetches.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.queue.SyncQueueNumberTypeSetting;

import java.util.ArrayList;

/**
 * Singleton DAO for queue types (table types by party size, or service projects), one row per uid.
 */
public class QueueTypeDao extends BaseTable {
    /**
     * Created on the first getInstance call; the synchronized getter ensures only one instance
     * exists.
     */
    private static QueueTypeDao mInstance;

    private QueueTypeDao() {
        tbName = "queuenumbertypesetting";
    }

    public static synchronized QueueTypeDao getInstance() {
        if (mInstance == null) {
            mInstance = new QueueTypeDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) backs the one-row-per-uid rule, and IF NOT EXISTS lets the call repeat
        // safely.
        database.execSQL("CREATE TABLE IF NOT EXISTS queuenumbertypesetting (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT,uid INTEGER,minPeopleNumber INT,maxPeopleNumber INT,tablePrefix TEXT,maxTableCount INT,"
                + "projectName TEXT,projectTime INT,type INT,UNIQUE(uid));");
        return true;
    }

    /**
     * Stores the setting, replacing the stored row of the same uid.
     */
    public synchronized void saveData(SyncQueueNumberTypeSetting setting) {
        ContentValues values = new ContentValues();
        values.put("userId", setting.getUserId());
        values.put("uid", setting.getUid());
        values.put("minPeopleNumber", setting.getMinPeopleNumber());
        values.put("maxPeopleNumber", setting.getMaxPeopleNumber());
        values.put("tablePrefix", setting.getTablePrefix());
        values.put("maxTableCount", setting.getMaxTableCount());
        values.put("projectName", setting.getProjectName());
        values.put("projectTime", setting.getProjectTime());
        values.put("type", setting.getType());
        // update returns the count of changed rows; 0 means the uid is new, so the insert follows.
        // Because the method is synchronized, concurrent saves of one new uid cannot both insert.
        if (database.update(tbName, values, "uid=?", new String[]{setting.getUid() + ""}) == 0) {
            database.insert(tbName, null, values);
        }
    }

    /**
     * Both wrappers perform the same update-or-insert.
     */
    public void insertSetting(SyncQueueNumberTypeSetting setting) {
        saveData(setting);
    }

    public void updateSetting(SyncQueueNumberTypeSetting setting) {
        saveData(setting);
    }

    /**
     * selection and args are passed through as given, so a null selection returns every setting.
     * The cursor is read to the end and closed before the list is returned.
     */
    public ArrayList<SyncQueueNumberTypeSetting> query(String selection, String[] args) {
        ArrayList<SyncQueueNumberTypeSetting> list = new ArrayList<>();
        Cursor c = database.query(tbName, null, selection, args, null, null, "id ASC");
        while (c.moveToNext()) {
            SyncQueueNumberTypeSetting setting = new SyncQueueNumberTypeSetting();
            setting.setId(c.getInt(c.getColumnIndex("id")));
            setting.setUserId(c.getInt(c.getColumnIndex("userId")));
            setting.setUid(c.getLong(c.getColumnIndex("uid")));
            // These columns are read with getInt, so a NULL comes back as 0.
            setting.setMinPeopleNumber(c.getInt(c.getColumnIndex("minPeopleNumber")));
            setting.setMaxPeopleNumber(c.getInt(c.getColumnIndex("maxPeopleNumber")));
            setting.setTablePrefix(c.getString(c.getColumnIndex("tablePrefix")));
            setting.setMaxTableCount(c.getInt(c.getColumnIndex("maxTableCount")));
            setting.setProjectName(c.getString(c.getColumnIndex("projectName")));
            setting.setProjectTime(c.getInt(c.getColumnIndex("projectTime")));
            setting.setType(c.getInt(c.getColumnIndex("type")));
            list.add(setting);
        }
        c.close();
        return list;
    }

    public ArrayList<SyncQueueNumberTypeSetting> querySettings(String selection, String[] args) {
        return query(selection, args);
    }

    public ArrayList<SyncQueueNumberTypeSetting> searchData(String selection, String[] args) {
        return query(selection, args);
    }

    public ArrayList<SyncQueueNumberTypeSetting> queryByCondition(String selection, String[] args) {
        return query(selection, args);
    }

    /**
     * Matches on uid alone; a setting with no stored row deletes nothing.
     */
    public synchronized void delete(SyncQueueNumberTypeSetting setting) {
        database.delete(tbName, "uid=?", new String[]{setting.getUid() + ""});
    }

    public void deleteSetting(SyncQueueNumberTypeSetting setting) {
        delete(setting);
    }

    public void deleteData(SyncQueueNumberTypeSetting setting) {
        delete(setting);
    }
}
