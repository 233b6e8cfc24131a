/*
 * Persists Bill objects as rows of a local "tablestatus" SQLite table through WCDB and rebuilds
 * them on read. toContentValues maps each Bill getter to one column, and queryTableStatuses
 * reverses that mapping by column position, so both must change together with the CREATE TABLE
 * column order. Single-row writes update by uid and userId or insert, and the upsert methods try
 * the update first. saveTableStatuses and replaceTableStatuses run their deletes and upserts
 * inside one transaction, so an early false return or an exception leaves the table as it was. The
 * table has to exist, via createTable, before any other method touches it.
 */
package app.db;

import android.content.ContentValues;

import app.db.tables.DatabaseHelper;
import app.hang.ErrorReporter;

import cn.valririo.www.hostclient.objects.Bill;
import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.hostclient.objects.OrderSourceType;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton; every method shares the one database handle held by the instance.
 */
public class TableStatusDao {
    /**
     * Created lazily by getInstance and never reset.
     */
    private static TableStatusDao instance;
    /**
     * Fetched from DatabaseHelper in the constructor and fetched again in createTable, so a handle
     * replaced in DatabaseHelper is only picked up after createTable runs.
     */
    private SQLiteDatabase database;

    private TableStatusDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized so that concurrent first calls build exactly one instance.
     */
    public static synchronized TableStatusDao getInstance() {
        if (instance == null) {
            instance = new TableStatusDao();
        }
        return instance;
    }

    /**
     * Repeatable thanks to IF NOT EXISTS; it always returns true, and SQL errors surface as
     * exceptions rather than as false.
     */
    public boolean createTable()
    {
        database = DatabaseHelper.getDatabase();

        // UNIQUE(uid, userId) is the pair the update methods key on; id is an internal row number
        // that queryTableStatuses skips. The column order here fixes the indexes 1 to 27 read in
        // queryTableStatuses.
        database.execSQL("CREATE TABLE IF NOT EXISTS tablestatus (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(11),uid INTEGER,regionUid INTEGER,tableUid INTEGER,peopleCount INT(11),childrenCount INT(11),status SMALLINT(6),pendingOrderUid INTEGER DEFAULT NULL,cashierUid INTEGER,guiders TEXT,markNo VARCHAR(50) DEFAULT NULL,updatedDateTime TEXT,createdDateTime TEXT,pendingOrderSourceType SMALLINT,customerUid INTEGER,remark TEXT,isPrepare TINYINT(1) DEFAULT 0,rowVersion INTEGER, deposit DECIMAL(10,4), sourceUid INTEGER,sourceNumber VARCHAR(50),groupUid INTEGER DEFAULT 0,dishesStatus TINYINT(1) DEFAULT 0,additionalInfo VARCHAR,sysDateTime TEXT,openTableCashierUid INTEGER,customerCategoryUid BIGINT(19) NULL DEFAULT NULL,UNIQUE(uid, userId));");
        // Serves the groupUid filters in hasPendingOrderInGroup and hasToBeClearedInGroup.
        database.execSQL("CREATE INDEX IF NOT EXISTS `groupUidIdx` ON `tablestatus` (`groupUid`);");
        // Serves the tableUid filter in deleteByTableUid.
        database.execSQL("CREATE INDEX IF NOT EXISTS `tableUidIdx` ON `tablestatus` (`tableUid`);");

        return true;
    }

    /**
     * Deletes every row whose uid is in the list, whatever its userId; the ids are spliced into
     * the SQL text as joined by DatabaseHelper.joinIds. Returns true only when at least one row
     * was removed.
     */
    public boolean deleteByUids(List<Long> uidList) {
        String uidsStr=DatabaseHelper.joinIds(uidList);
        return database.delete("tablestatus", "uid IN (" + uidsStr + ")",
                null) > 0;
    }

    /**
     * Bill getters map onto columns by position in this list, e.g. getOpenTime becomes uid and
     * getGuestCount becomes userId, matching the setters in queryTableStatuses. getTableStatus()
     * is dereferenced without a check, so every Bill written must carry a table status.
     */
    private ContentValues toContentValues(Bill status) {
        final ContentValues values = new ContentValues();
        values.put("userId", status.getGuestCount());
        values.put("uid", status.getOpenTime());
        values.put("regionUid", status.getEndServeTime());
        values.put("tableUid", status.getCloseTime());
        values.put("peopleCount", status.getSeatCount());
        values.put("childrenCount", status.getPrintCount());
        values.put("status", status.getTableStatus().getStatus());
        values.put("pendingOrderUid", status.getOrderTime());
        values.put("cashierUid", status.getUpdateTime());
        values.put("guiders", status.getCustomerName());
        values.put("markNo", status.getCustomerPhone());
        values.put("updatedDateTime", status.getWaiter());
        values.put("createdDateTime", status.getTableCode());
        // When order status, total amount or dishes status is null its key is left out: an insert
        // then gets the column default (NULL, NULL and 0 respectively), while an update keeps the
        // stored value.
        if (status.getOrderStatus() != null) {
            values.put("pendingOrderSourceType", status.getOrderStatus().getType());
        }
        values.put("customerUid", status.getSettleTime());
        values.put("remark", status.getRemark());
        values.put("isPrepare", status.isPaid());
        values.put("rowVersion", status.getSerialNo());
        if (status.getTotalAmount() != null) {
            // Stored as formatted text and turned back into a BigDecimal by DecimalUtil.parse on
            // read.
            values.put("deposit", DecimalUtil.format(status.getTotalAmount()));
        }
        values.put("sourceUid", status.getDeadlineTime());
        values.put("sourceNumber", status.getTradeNo());
        if (status.getDishesStatus() != null) {
            values.put("dishesStatus", status.getDishesStatus().getStatus());
        }
        values.put("groupUid", status.getServiceCharge());
        values.put("additionalInfo", status.getNote());
        values.put("sysDateTime", status.getLocalNote());
        values.put("openTableCashierUid",status.getPayTime());
        values.put("customerCategoryUid", status.getBillNo());
        return values;
    }

    /**
     * With deleteAll the whole table is emptied and deleteList is ignored; otherwise only rows
     * whose uid is in deleteList go. Each Bill is then upserted with LocalPaid as the excepted
     * status. The first upsert that reports false returns before setTransactionSuccessful, so
     * endTransaction rolls every change back; an exception is reported and rolls back the same
     * way.
     */
    public boolean saveTableStatuses(boolean deleteAll, List<Bill> statusList, List<Long> deleteList) {
        try {
            database.beginTransaction();

            if (deleteAll) {
                clearAll();
                if (CollectionUtil.isNotEmpty(statusList)) {
                    for (Bill status : statusList) {
                        if (!upsertTableStatusExceptStatus(status, TableStatus.LocalPaid.getStatus())) {
                            return false;
                        }
                    }
                }
            } else {
                if (CollectionUtil.isNotEmpty(deleteList)) {
                    // The result is ignored, so deleting zero rows does not count as a failure.
                    deleteByUids(deleteList);
                }

                if (CollectionUtil.isNotEmpty(statusList)) {
                    for (Bill status : statusList) {
                        if (!upsertTableStatusExceptStatus(status, TableStatus.LocalPaid.getStatus())) {
                            return false;
                        }
                    }
                }
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().reportError("保存TableStatus列表失败!", e.getMessage());
        } finally {
            // Runs on every exit, including the early returns inside the loops, and commits only
            // when setTransactionSuccessful was reached.
            database.endTransaction();
        }

        return false;
    }

    /**
     * @return 如果传入值的rowVersion大于等于数据库中的rowVersion，则返回true
     */
    public boolean isRowVersionNewer(Bill status) {
        String[] columns = new String[]{"rowVersion"};
        String selection = "uid=?";
        String[] selectionArgs = new String[]{"" + status.getOpenTime()};
        // Looks up by uid alone; if several rows share a uid with different userIds, the first
        // cursor row decides.
        Cursor cursor = database.query("tablestatus", columns, selection, selectionArgs, null, null, null);

        // Stays 0 when no row exists, so an unknown uid yields true for any non-negative serialNo;
        // with a stored 5, an incoming 5 gives true and an incoming 4 gives false.
        long rowVersion = 0;
        ErrorReporter.getInstance().log("checkMetaData  TableStatus rowVersion = " + status.getSerialNo());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rowVersion = cursor.getLong(0);
                ErrorReporter.getInstance().log("checkMetaData  rowVersion = " + rowVersion);
            }
            cursor.close();
        }
        return status.getSerialNo() >= rowVersion;
    }


    /**
     * Stamps localNote, which is written to sysDateTime, on the caller's Bill itself before
     * mapping. Matches on uid and userId and returns the number of rows changed, 0 when none
     * match.
     */
    public int updateTableStatus(Bill status) {
        status.setLocalNote(DateUtil.getCurrentDateTime());
        return database.update("tablestatus", toContentValues(status), "uid=? and userId=?", new String[]{"" + status.getOpenTime(), "" + status.getGuestCount()});
    }

    /**
     * Like updateTableStatus, but a row whose stored status equals exceptStatus is left untouched
     * and is not counted.
     */
    public int updateTableStatusExceptStatus(Bill status, int exceptStatus) {
        status.setLocalNote(DateUtil.getCurrentDateTime());
        return database.update("tablestatus", toContentValues(status), "uid=? and userId=? and status!=?", new String[]{"" + status.getOpenTime(), "" + status.getGuestCount(), "" + exceptStatus});
    }

    /**
     * The uid written equals the uid matched, so the key stays the same, and pendingOrderUid is
     * reset to 0. Matching is by uid alone, so rows under that uid change whatever their userId.
     */
    public boolean updateStatus(long uid, TableStatus status, long rowVersion, String additionalInfo) {
        // Only these five columns change and every other column keeps its value.
        final ContentValues values = new ContentValues();
        values.put("uid",uid);
        values.put("status", status.getStatus());
        values.put("rowVersion", rowVersion);
        values.put("pendingOrderUid", 0);
        values.put("additionalInfo",additionalInfo);
        return database.update("tablestatus", values, "uid=?", new String[]{"" + uid})>0;
    }

    /**
     * Removes every row for one table and returns true only if any existed.
     */
    public boolean deleteByTableUid(long tableUid) {
        return database.delete("tablestatus", "tableUid=?",
                new String[]{"" + tableUid}) > 0;
    }

    /**
     * Collects the uid of each row whose markNo equals the argument, in cursor order; the list is
     * empty when nothing matches.
     */
    public List<Long> getUidsByMarkNo(String markNo) {
        List<Long> uidList = new ArrayList<Long>();
        Cursor cursor = database.query("tablestatus", new String[]{"uid"}, "markNo=?", new String[]{markNo}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    uidList.add(cursor.getLong(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return uidList;
    }

    public boolean hasPendingOrderInGroup(long groupUid) {
        boolean exist = false;
        // Only pending orders whose linked tablestatus row has this groupUid count, because the
        // WHERE clause tests t.groupUid; only whether any row comes back matters.
        String sql = "SELECT p.uid FROM pendingOrder p LEFT JOIN tablestatus t ON p.tableStatusUid=t.uid WHERE t.groupUid=" + groupUid;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                exist = true;
            }
            cursor.close();
        }

        return exist;
    }

    /**
     * Stamps localNote like the update methods; the returned row id is checked by the upsert
     * methods, where a negative value means failure.
     */
    public long insertTableStatus(Bill status) {
        status.setLocalNote(DateUtil.getCurrentDateTime());
        return database.insert("tablestatus", null, toContentValues(status));
    }

    public boolean upsertTableStatus(Bill status) {
        // Updates by uid and userId first and inserts only when no row matched.
        if (updateTableStatus(status) > 0) {
            return true;
        } else {
            // Reached when the update matched nothing; insert stamps localNote again, and a
            // negative row id makes the result false.
            return insertTableStatus(status) >= 0 ? true : false;
        }
    }

    /**
     * 数据库中状态为exceptStatus的记录不更新，其余正常更新；未更新到记录时插入
     */
    public boolean upsertTableStatusExceptStatus(Bill in, int exceptStatus) {
        // A zero count covers two cases: no row for this uid and userId, and a row held in
        // exceptStatus.
        if (updateTableStatusExceptStatus(in, exceptStatus) > 0) {
            return true;
        } else {
            return insertTableStatus(in) >= 0 ? true : false;
        }
    }

    public boolean hasToBeClearedInGroup(long groupUid) {
        boolean exist = false;
        // The selected columns go unread; the method is true when any row in the group is in
        // ToBeCleared status.
        String sql = "SELECT * FROM tablestatus WHERE groupUid=? AND status=?";
        Cursor cursor = database.rawQuery(sql, new String[]{"" + groupUid, "" + TableStatus.ToBeCleared.getStatus()});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                exist = true;
            }
            cursor.close();
        }

        return exist;
    }

    /**
     * selection and selectionArgs pass straight to the query, so a null selection returns all
     * rows, sorted ascending by the createdDateTime text. Each row becomes a new Bill through the
     * reverse of toContentValues.
     */
    public ArrayList<Bill> queryTableStatuses(String selection, String[] selectionArgs) {
        ArrayList<Bill> tableList = new ArrayList<Bill>();
        Cursor cursor = database.query("tablestatus", null, selection, selectionArgs, null, null, "createdDateTime ASC");
        if (cursor != null) {
            int userId;
            long uid;
            long regionUid;
            long tableUid;
            int peopleCount;
            int childrenCount;
            int status;
            long pendingOrderUid;
            long cashierUid;
            String guiders;
            String markNo;
            String updatedDateTime;
            String createdDateTime;
            int pendingOrderSourceType;
            long customerUid;
            String remark;
            boolean isPrepare;
            long rowVersion;
            BigDecimal deposit;
            long sourceUid;
            String sourceNumber;
            int dishesStatus;
            long groupUid;
            String additionalInfo;
            String sysDateTime;
            long openTableCashierUid;
            long customerCategoryUid;

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // 按建表时的列顺序读取
                    userId = cursor.getInt(1);
                    // Adding a column anywhere but the end of CREATE TABLE would shift every later
                    // index read here.
                    uid = cursor.getLong(2);
                    regionUid = cursor.getLong(3);
                    tableUid = cursor.getLong(4);
                    peopleCount = cursor.getInt(5);
                    childrenCount = cursor.getInt(6);
                    status = cursor.getInt(7);
                    pendingOrderUid = cursor.getLong(8);
                    cashierUid = cursor.getLong(9);
                    guiders = cursor.getString(10);
                    markNo = cursor.getString(11);
                    updatedDateTime = cursor.getString(12);
                    createdDateTime = cursor.getString(13);
                    pendingOrderSourceType = cursor.getInt(14);
                    customerUid = cursor.getLong(15);
                    remark = cursor.getString(16);
                    // Any stored value other than 1 reads as false.
                    isPrepare = cursor.getInt(17) == 1;
                    rowVersion = cursor.getLong(18);
                    // A NULL deposit stays null instead of being parsed, mirroring toContentValues
                    // leaving the key out for a null total amount.
                    if (!cursor.isNull(19)) {
                        deposit = DecimalUtil.parse(cursor.getString(19));
                    } else {
                        deposit = null;
                    }
                    sourceUid = cursor.getLong(20);
                    sourceNumber = cursor.getString(21);
                    groupUid = cursor.getLong(22);
                    dishesStatus = cursor.getInt(23);
                    additionalInfo = cursor.getString(24);
                    sysDateTime = cursor.getString(25);
                    openTableCashierUid=cursor.getLong(26);
                    customerCategoryUid = cursor.getLong(27);

                    // Setters mirror toContentValues: uid goes back to openTime, userId to
                    // guestCount, and each further column to the Bill field it was written from.
                    Bill bill = new Bill();
                    bill.setOpenTime(uid);
                    bill.setGuestCount(userId);
                    bill.setEndServeTime(regionUid);
                    bill.setCloseTime(tableUid);
                    bill.setSeatCount(peopleCount);
                    bill.setPrintCount(childrenCount);
                    bill.setTableStatus(TableStatus.getTableInStatus(status));
                    bill.setOrderTime(pendingOrderUid);
                    bill.setUpdateTime(cashierUid);
                    bill.setCustomerName(guiders);
                    bill.setCustomerPhone(markNo);
                    bill.setWaiter(updatedDateTime);
                    bill.setTableCode(createdDateTime);
                    bill.setOrderStatus(OrderSourceType.getPendingOrderSourceType(pendingOrderSourceType));
                    bill.setSettleTime(customerUid);
                    bill.setRemark(remark);
                    bill.setPaid(isPrepare);
                    bill.setSerialNo(rowVersion);
                    bill.setTotalAmount(deposit);
                    bill.setDeadlineTime(sourceUid);
                    bill.setTradeNo(sourceNumber);
                    bill.setDishesStatus(DishesStatus.TableDishesStatus.getTableDishesStatus(dishesStatus));
                    bill.setServiceCharge(groupUid);
                    bill.setNote(additionalInfo);
                    bill.setLocalNote(sysDateTime);
                    bill.setPayTime(openTableCashierUid);
                    bill.setBillNo(customerCategoryUid);
                    tableList.add(bill);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return tableList;
    }

    /**
     * Removes every row with this tableUid, then upserts the list with LocalPaid as the excepted
     * status, all in one transaction that rolls back on a false upsert or an exception. With an
     * empty list only the delete is committed.
     */
    public boolean replaceTableStatuses(long tableUid, List<Bill> tableStatusList) {
        try {
            database.beginTransaction();
            deleteByTableUid(tableUid);
            if (CollectionUtil.isNotEmpty(tableStatusList)) {
                for (Bill status : tableStatusList) {
                    if (!upsertTableStatusExceptStatus(status, TableStatus.LocalPaid.getStatus())) {
                        return false;
                    }
                }
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().reportError("保存TableStatus列表失败!", e.getMessage());
        } finally {
            database.endTransaction();
        }

        return false;
    }

    /**
     * Has no transaction of its own; when called from saveTableStatuses it belongs to that
     * transaction and rolls back with it.
     */
    public void clearAll() {
        database.delete("tablestatus", null, null);
    }
}
