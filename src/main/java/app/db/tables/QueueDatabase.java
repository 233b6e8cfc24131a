/*
 * Persists queue-number records in one SQLite table and reads them back as record objects. Every
 * write goes through save, which updates the row with the record's uid and inserts only when no
 * row changed, so repeated syncs of one uid keep a single row. The many alias methods all funnel
 * into save, queryToday or queryWhere. Each today-query puts a dateTime lower bound before its
 * status filter and binds the date as the first argument, with the project name second when one is
 * given. createTable fetches the database handle that every other method here uses.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.queue.SyncQueueNumberRecord;
import cn.valririo.www.queue.SyncQueueNumberTypeSetting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Singleton DAO for queue-number records, one row per uid. Status 0 waiting, 3 called, 1 seated,
 * 2 passed. The list queries cover today's records (dateTime from 00:00 on), in taking order.
 */
public class QueueDatabase extends BaseTable {
    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from making
     * two instances.
     */
    private static QueueDatabase mInstance;

    /**
     * Both fragments are wrapped in parentheses so each stays one condition when queryToday and
     * the project queries join it with AND. Without them, "dateTime>=? AND numberStatus=0 OR
     * numberStatus=3" would let status-3 rows of any day through.
     */
    private static final String ACTIVE = "(numberStatus=0 OR numberStatus=3)";
    private static final String FINISHED = "(numberStatus=1 OR numberStatus=2)";

    private QueueDatabase() {
        // tbName is the table that every query and write below uses; it matches the name in the
        // CREATE statement.
        tbName = "queuenumberrecord";
    }

    public static synchronized QueueDatabase getInstance() {
        if (mInstance == null) {
            mInstance = new QueueDatabase();
        }

        return mInstance;
    }

    /**
     * Alias of getInstance, like queueRecordDao below; both return the same shared instance.
     */
    public static QueueDatabase getRecordDao() {
        return getInstance();
    }

    public static QueueDatabase queueRecordDao() {
        return getInstance();
    }

    @Override
    public boolean createTable() {
        // The handle is taken here, so save and the queries depend on this call having run.
        database = DatabaseHelper.getDatabase();
        // IF NOT EXISTS makes a repeat call harmless. UNIQUE(uid) rejects a second row for one
        // uid, which save avoids by updating first.
        database.execSQL("CREATE TABLE IF NOT EXISTS queuenumberrecord (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT,uid INTEGER,queueNumber INT,lastCallNumberTime TEXT,dateTime TEXT,queueNumberPrefix TEXT,"
                + "numberStatus INT,currentPeopleNumber INT,tableNumber INT,tablePrefix TEXT,tableId INT,tel TEXT,"
                + "waitingCount INT,projectName TEXT,type INT,customerUid INTEGER,customerName TEXT,channel INT,"
                + "callTimes INT,webOrderNo TEXT,UNIQUE(uid));");
        return true;
    }

    /**
     * Stores the record, replacing the stored row of the same uid.
     */
    public synchronized void save(SyncQueueNumberRecord record) {
        ContentValues values = toValues(record);
        // update returns the number of rows changed, which UNIQUE(uid) limits to 0 or 1, and only
        // 0 leads to the insert. Example: saving uid 42 twice updates the row the second time
        // instead of adding one. Because the method is synchronized, two threads cannot both see 0
        // and both insert.
        if (database.update(tbName, values, "uid=?", new String[]{record.getUid() + ""}) == 0) {
            database.insert(tbName, null, values);
        }
    }

    /**
     * All four wrappers do the same update-or-insert through save, whatever their names say.
     */
    public void insert(SyncQueueNumberRecord record) {
        save(record);
    }

    public void saveRecord(SyncQueueNumberRecord record) {
        save(record);
    }

    public void update(SyncQueueNumberRecord record) {
        save(record);
    }

    public void updateRecord(SyncQueueNumberRecord record) {
        save(record);
    }

    /** Today's waiting and called records. */
    public ArrayList<SyncQueueNumberRecord> queryActive() {
        return queryToday(ACTIVE, null);
    }

    /**
     * Despite the name, queryAll and queryAllRecords return only today's waiting and called
     * records, not the whole table.
     */
    public ArrayList<SyncQueueNumberRecord> queryAll() {
        return queryActive();
    }

    public ArrayList<SyncQueueNumberRecord> queryAllRecords() {
        return queryActive();
    }

    /** Today's waiting and called records of one project. */
    public ArrayList<SyncQueueNumberRecord> queryActiveByProject(String projectName) {
        // The project name is bound as the second argument after the date, matching the order of
        // the two ? marks.
        return queryToday(ACTIVE + " AND projectName=?", projectName);
    }

    /**
     * These four aliases all return today's active records of one project.
     */
    public ArrayList<SyncQueueNumberRecord> queryByProject(String projectName) {
        return queryActiveByProject(projectName);
    }

    public ArrayList<SyncQueueNumberRecord> queryByProjectName(String projectName) {
        return queryActiveByProject(projectName);
    }

    public ArrayList<SyncQueueNumberRecord> searchByProjectName(String projectName) {
        return queryActiveByProject(projectName);
    }

    public ArrayList<SyncQueueNumberRecord> queryProjectRecords(String projectName) {
        return queryActiveByProject(projectName);
    }

    /** Today's seated and passed records. */
    public ArrayList<SyncQueueNumberRecord> queryFinished() {
        return queryToday(FINISHED, null);
    }

    public ArrayList<SyncQueueNumberRecord> queryFinishedByProject(String projectName) {
        return queryToday(FINISHED + " AND projectName=?", projectName);
    }

    /** Today's records not yet called. */
    public ArrayList<SyncQueueNumberRecord> queryPending() {
        // There is no project filter, so pending records of every project are returned.
        return queryToday("numberStatus=0", null);
    }

    public ArrayList<SyncQueueNumberRecord> queryWaitingRecords(String projectName) {
        return queryToday("numberStatus=0 AND projectName=?", projectName);
    }

    public ArrayList<SyncQueueNumberRecord> queryCallingRecords(String projectName) {
        return queryToday("numberStatus=3 AND projectName=?", projectName);
    }

    /**
     * where and args pass to SQL unchanged, so a null where returns every row of every day. Rows
     * are ordered by dateTime and then by id, so records with the same timestamp keep their insert
     * order.
     */
    public ArrayList<SyncQueueNumberRecord> queryWhere(String where, String[] args) {
        ArrayList<SyncQueueNumberRecord> list = new ArrayList<>();
        // dateTime is TEXT, so ASC sorts as strings; this matches time order while the stored
        // values share one fixed-width pattern.
        Cursor cursor = database.query(tbName, null, where, args, null, null, "dateTime ASC, id ASC");
        while (cursor.moveToNext()) {
            list.add(fromCursor(cursor));
        }
        cursor.close();
        return list;
    }

    public ArrayList<SyncQueueNumberRecord> queryRecords(String where, String[] args) {
        return queryWhere(where, args);
    }

    /** Deletes the records of the setting's project. */
    public synchronized int deleteBySetting(SyncQueueNumberTypeSetting setting) {
        // Returns the number of rows deleted. The match is on project name alone and covers every
        // day, so settings that share a name clear each other's records.
        return database.delete(tbName, "projectName=?", new String[]{setting.getProjectName()});
    }

    public synchronized void clearAll() {
        // A null where clause removes every row, but the table itself remains.
        database.delete(tbName, null, null);
    }

    private ArrayList<SyncQueueNumberRecord> queryToday(String where, String projectName) {
        // Builds midnight of the current day in the device's default time zone as a "yyyy-MM-dd
        // 00:00:00" string. Locale.US keeps the digits in ASCII. The comparison with dateTime is a
        // string comparison, so it holds while stored times use the same pattern.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + " 00:00:00";
        // The argument order follows the placeholders: the date for dateTime>=? comes first, then
        // the project for the projectName=? that callers append to where.
        String[] args = projectName == null ? new String[]{today} : new String[]{today, projectName};
        return queryWhere("dateTime>=? AND " + where, args);
    }

    /**
     * Maps each field to the column of the same name. id is left out, so a row keeps its
     * autoincrement id on update and gets a new one on insert.
     */
    private static ContentValues toValues(SyncQueueNumberRecord record) {
        ContentValues values = new ContentValues();
        values.put("userId", record.getUserId());
        values.put("uid", record.getUid());
        values.put("queueNumber", record.getQueueNumber());
        values.put("lastCallNumberTime", record.getLastCallNumberTime());
        values.put("dateTime", record.getDateTime());
        values.put("queueNumberPrefix", record.getQueueNumberPrefix());
        values.put("numberStatus", record.getNumberStatus());
        values.put("currentPeopleNumber", record.getCurrentPeopleNumber());
        values.put("tableNumber", record.getTableNumber());
        values.put("tablePrefix", record.getTablePrefix());
        values.put("tableId", record.getTableId());
        values.put("tel", record.getTel());
        values.put("waitingCount", record.getWaitingCount());
        values.put("projectName", record.getProjectName());
        values.put("type", record.getType());
        values.put("customerUid", record.getCustomerUid());
        values.put("customerName", record.getCustomerName());
        values.put("channel", record.getChannel());
        values.put("callTimes", record.getCallTimes());
        values.put("webOrderNo", record.getWebOrderNo());
        return values;
    }

    private static SyncQueueNumberRecord fromCursor(Cursor c) {
        SyncQueueNumberRecord record = new SyncQueueNumberRecord();
        record.setId(c.getInt(c.getColumnIndex("id")));
        record.setUserId(c.getInt(c.getColumnIndex("userId")));
        record.setUid(c.getLong(c.getColumnIndex("uid")));
        record.setQueueNumber(c.getInt(c.getColumnIndex("queueNumber")));
        record.setLastCallNumberTime(c.getString(c.getColumnIndex("lastCallNumberTime")));
        record.setDateTime(c.getString(c.getColumnIndex("dateTime")));
        record.setQueueNumberPrefix(c.getString(c.getColumnIndex("queueNumberPrefix")));
        // Nullable columns go through getInteger so that NULL reads back as null. Columns read
        // with getInt directly, such as callTimes, give 0 for NULL.
        record.setNumberStatus(getInteger(c, "numberStatus"));
        record.setCurrentPeopleNumber(getInteger(c, "currentPeopleNumber"));
        record.setTableNumber(getInteger(c, "tableNumber"));
        record.setTablePrefix(c.getString(c.getColumnIndex("tablePrefix")));
        record.setTableId(getInteger(c, "tableId"));
        record.setTel(c.getString(c.getColumnIndex("tel")));
        record.setWaitingCount(getInteger(c, "waitingCount"));
        record.setProjectName(c.getString(c.getColumnIndex("projectName")));
        record.setType(getInteger(c, "type"));
        int customerUidIndex = c.getColumnIndex("customerUid");
        // customerUid is handled the same way, because getLong would turn NULL into 0.
        record.setCustomerUid(c.isNull(customerUidIndex) ? null : c.getLong(customerUidIndex));
        record.setCustomerName(c.getString(c.getColumnIndex("customerName")));
        record.setChannel(getInteger(c, "channel"));
        record.setCallTimes(c.getInt(c.getColumnIndex("callTimes")));
        record.setWebOrderNo(c.getString(c.getColumnIndex("webOrderNo")));
        return record;
    }

    /**
     * Returns null for a NULL cell and the int value otherwise. For example, a row saved with a
     * null tableNumber reads back as null, not 0.
     */
    private static Integer getInteger(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return c.isNull(index) ? null : c.getInt(index);
    }
}
