/*
 * Stores pending orders in the pendingOrder table of the shared WCDB database and rebuilds them as
 * Order objects. toContentValues writes columns by name and queryOrders reads them mostly by
 * position, so both must change together with the CREATE TABLE in createTable. Saves go through
 * saveOrder, which updates by uid and inserts only when no row matched; saveBundle then replaces
 * the child rows kept by the item, payment and refund-item DAOs. Multi-step writes run in a
 * transaction and return before setTransactionSuccessful on failure, so endTransaction in finally
 * rolls the whole step back. A row whose fullRowVersion is NULL or differs from rowVersion is what
 * collectUnsyncedUids reports.
 */
package app.db;

import android.content.ContentValues;
import android.text.TextUtils;

import app.db.tables.DatabaseHelper;
import app.hang.ErrorReporter;

import cn.valririo.www.hostclient.objects.Bill;
import cn.valririo.www.hostclient.objects.Order;
import cn.valririo.www.hostclient.objects.OrderBundle;
import cn.valririo.www.hostclient.objects.OrderItem;
import cn.valririo.www.hostclient.objects.OrderNote;
import cn.valririo.www.hostclient.objects.OrderSourceType;
import cn.valririo.www.hostclient.objects.OrderState;
import cn.valririo.www.hostclient.objects.ServiceFeeInfo;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.GsonUtil;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Single shared instance reached through getInstance; every method works on the database field, so
 * all callers share one database reference.
 */
public class PendingOrderDao {
    private static PendingOrderDao instance;
    /**
     * The database is captured when the singleton is built. createTable fetches it again, so
     * calls made before that use whichever database existed at construction.
     */
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private PendingOrderDao() {
    }

    /**
     * Synchronized so two threads cannot each build an instance, each capturing its own database
     * reference.
     */
    public static synchronized PendingOrderDao getInstance() {
        if (instance == null) {
            instance = new PendingOrderDao();
        }
        return instance;
    }

    // Deletes the order and, if it existed, its items, payments, refund items and coupon costs.
    private boolean deleteByUid(long uid) {
        // The uid here is the pendingOrder.uid column, the same value toContentValues fills from
        // Order.getTableUid, and the child tables key their rows on it as pendingOrderUid.
        if (deleteWhere("uid=?", new String[]{uid + ""}) > 0) {
            PendingOrderItemDao.getInstance().delete("pendingOrderUid=?", new String[]{uid + ""});
            PendingOrderPaymentDao.getInstance().delete("pendingOrderUid=?", new String[]{uid + ""});
            PendingOrderRefundItemTable.instance.deleteWhere("pendingOrderUid=?", new String[]{uid + ""});
            PendingOrderCouponCostTable.instance.deleteWhere("pendingOrderUid=?", new String[]{uid + ""});
            return true;
        }
        return false;
    }

    /**
     * Saves every bundle in one transaction: either all are written or, on the first failure or
     * exception, none are.
     */
    public boolean saveAll(List<OrderBundle> list) {
        try {
            database.beginTransaction();
            for (OrderBundle bundle : list) {
                // Copying startTime into createTime makes the stored fullRowVersion equal
                // rowVersion, so these rows are not reported by collectUnsyncedUids after the
                // save.
                bundle.getPendingOrder().setCreateTime(bundle.getPendingOrder().getStartTime());
                if (!saveBundle(bundle)) {
                    // Returning here skips setTransactionSuccessful, so endTransaction rolls back
                    // the bundles already saved in this loop.
                    return false;
                }
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().logWarning("保存PendingOrder列表失败!", e.getMessage());
            return false;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Builds the column values for one order. includeFullRowVersion controls only whether
     * fullRowVersion is written; insertOrder always passes true.
     */
    private ContentValues toContentValues(Order order, boolean includeFullRowVersion) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", Integer.valueOf(order.getItemCount()));
        contentValues.put("uid", Long.valueOf(order.getTableUid()));
        contentValues.put("wipeZero", DecimalUtil.format(order.getTotalAmount()));
        contentValues.put("discount", DecimalUtil.format(order.getPrecision()));
        contentValues.put("promotionDiscount", DecimalUtil.format(order.getSubtotal()));
        contentValues.put("manualDiscount", DecimalUtil.format(order.getServiceFee()));
        contentValues.put("serviceFee", DecimalUtil.format(order.getReceivedAmount()));
        contentValues.put("totalProfit", DecimalUtil.format(order.getDiscount()));
        contentValues.put("totalAmount", DecimalUtil.format(order.getTotal()));
        contentValues.put("unpaidAmount", DecimalUtil.format(order.getRounding()));
        contentValues.put("taxAmount", DecimalUtil.format(order.getCashAmount()));
        contentValues.put("originalTotalAmount", DecimalUtil.format(order.getCardAmount()));
        contentValues.put("receivedAmount", DecimalUtil.format(order.getDebt()));
        contentValues.put("peopleCount", Integer.valueOf(order.getGuestCount()));
        contentValues.put("remark", order.getCustomerPhone());
        contentValues.put("customerUid", Long.valueOf(order.getOrderTime()));
        contentValues.put("cashierUid", Long.valueOf(order.getPayTime()));
        contentValues.put("tableUid", Long.valueOf(order.getEndTime()));
        contentValues.put("regionUid", Long.valueOf(order.getServiceCharge()));
        contentValues.put("guiders", order.getCustomerName());
        // An empty or missing tag list puts no orderTagUids key, so an insert leaves the column
        // NULL and an update keeps its previous value.
        if (CollectionUtil.isNotEmpty(order.getDiscountIds())) {
            StringBuilder sb = new StringBuilder();
            for (Long tagUid : order.getDiscountIds()) {
                sb.append(tagUid);
                sb.append(",");
            }
            // The loop leaves a trailing comma that substring drops, e.g. tags [3, 7] build "3,7,"
            // and store "3,7", which queryOrders splits back into [3, 7].
            contentValues.put("orderTagUids", sb.substring(0, sb.length() - 1));
        }
        // A null source type omits the column, so an update keeps the stored sourceType rather
        // than clearing it.
        if (order.getOrderStatus() != null) {
            contentValues.put("sourceType", Integer.valueOf(order.getOrderStatus().getType()));
        }
        contentValues.put("sourceUid", Long.valueOf(order.getCloseTime()));
        contentValues.put("sourceNumber", order.getRemark());
        contentValues.put("state", Integer.valueOf(order.getPaymentStatus().getState()));
        contentValues.put("createdDateTime", order.getOrderNo());
        contentValues.put("updatedDateTime", order.getTableName());
        contentValues.put("tableStatusUid", Long.valueOf(order.getPrintTime()));
        contentValues.put("quantity", DecimalUtil.format(order.getDiscountAmount()));
        contentValues.put("rowVersion", Long.valueOf(order.getStartTime()));
        // deposit and customerRewardPoint are written only when non-null, so an update never
        // clears them; entirePrice below is instead set to NULL explicitly.
        if (order.getReceivable() != null) {
            contentValues.put("deposit", DecimalUtil.format(order.getReceivable()));
        }
        // When false, an update leaves the stored fullRowVersion as it was while rowVersion
        // changes, which makes the row show up in collectUnsyncedUids.
        if (includeFullRowVersion) {
            contentValues.put("fullRowVersion", Long.valueOf(order.getCreateTime()));
        }
        contentValues.put("groupUid", Long.valueOf(order.getUpdateTime()));
        // Gson writes a null list as the text null, which queryOrders reads back as a null list;
        // the same holds for the note JSON below.
        contentValues.put("serviceFeeInfos", GsonUtil.getGson().toJson(order.getItems()));
        contentValues.put("orderNo", Integer.valueOf(order.getPersonCount()));
        contentValues.put("additionalInfo", GsonUtil.getGson().toJson(order.getOrderNote()));
        if (order.getPaidAmount() != null) {
            contentValues.put("customerRewardPoint", DecimalUtil.format(order.getPaidAmount()));
        }
        contentValues.put("isFreeDiscount", Integer.valueOf(order.isSettled() ? 1 : 0));
        if (order.getTaxAmount() != null) {
            contentValues.put("entirePrice", DecimalUtil.format(order.getTaxAmount()));
        } else {
            contentValues.putNull("entirePrice");
        }
        contentValues.put("isHotpotBase", Integer.valueOf(order.isTakeout() ? 1 : 0));
        contentValues.put("hotpotType", order.getSerialNo());
        contentValues.put("tipFee", DecimalUtil.format(order.getChangeAmount()));
        return contentValues;
    }

    /**
     * Appends matching uids to the caller's list and reports whether that list is non-empty, which
     * also counts entries the caller passed in.
     */
    public boolean collectUnsyncedUids(List<Long> tableStatusUids, List<Long> uids) {
        // Only rows with a tableStatusUid in the given list count, and of those only rows whose
        // fullRowVersion is NULL or differs from rowVersion.
        Cursor rawQuery = database.rawQuery("SELECT p.uid FROM pendingOrder p WHERE (p.fullRowVersion IS NULL OR p.rowVersion != p.fullRowVersion) AND p.tableStatusUid in (" + DatabaseHelper.joinIds(tableStatusUids) + ")", null, null);
        if (rawQuery != null) {
            if (rawQuery.moveToFirst()) {
                while (!rawQuery.isAfterLast()) {
                    uids.add(Long.valueOf(rawQuery.getLong(0)));
                    rawQuery.moveToNext();
                }
            }
            // The cursor is closed only when non-null; a query with no rows still reaches this
            // close.
            rawQuery.close();
        }
        return uids.size() > 0;
    }

    /**
     * Child rows go first because their subqueries find orders through pendingOrder.tableUid;
     * deleting pendingOrder first would leave them unmatched. No transaction is opened here, so
     * replaceTableOrders wraps the call in one.
     */
    public void deleteByTableUid(long tableUid) {
        database.execSQL("DELETE FROM pendingOrderItem WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid=" + tableUid + ")");
        database.execSQL("DELETE FROM pendingorderpayment WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid=" + tableUid + ")");
        database.execSQL("DELETE FROM pendingOrder WHERE tableUid=" + tableUid);
    }

    private TableStatus resolveTableStatus(Bill bill) {
        // Ordered only when openTime equals serviceCharge and that group still has a pending
        // order, e.g. 12 and 12 with an order gives Ordered; 12 and 30 gives BookedUp without
        // running the group query, because && stops early.
        if (bill.getOpenTime() == bill.getServiceCharge() && TableStatusDao.getInstance().hasPendingOrderInGroup(bill.getServiceCharge())) {
            return TableStatus.Ordered;
        }
        return TableStatus.BookedUp;
    }

    /**
     * Refreshes the database reference and creates the table and indexes; IF NOT EXISTS makes
     * repeat calls harmless, and the method returns true unless execSQL throws.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS pendingOrder (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT NOT NULL,uid INTEGER NOT NULL,wipeZero DECIMAL(10,4),discount DECIMAL(10,4),promotionDiscount DECIMAL(10,4),manualDiscount DECIMAL(10,4),serviceFee DECIMAL(10,4),totalProfit DECIMAL(10,4),totalAmount DECIMAL(10,4),unpaidAmount DECIMAL(10,4),taxAmount DECIMAL(10,4),originalTotalAmount DECIMAL(10,4),receivedAmount DECIMAL(10,4),peopleCount INT,remark VARCHAR(250) DEFAULT NULL,guiders TEXT,customerUid INTEGER DEFAULT NULL,cashierUid INTEGER,tableUid INTEGER DEFAULT NULL,regionUid INTEGER DEFAULT NULL,orderTagUids TEXT,sourceType SMALLINT(6),sourceUid INTEGER,sourceNumber VARCHAR(50),state SMALLINT(6),createdDateTime DATETIME,updatedDateTime DATETIME,lock TINYINT(1),tableStatusUid INTEGER,quantity INTEGER,rowVersion INTEGER,deposit DECIMAL(10,4),fullRowVersion INTEGER,groupUid INTEGER DEFAULT 0,serviceFeeInfos VARCHAR DEFAULT NULL,orderNo INT(10),additionalInfo VARCHAR DEFAULT NULL,customerRewardPoint DECIMAL(10,4),isFreeDiscount TINYINT(1),entirePrice DECIMAL(10,4),isHotpotBase INTEGER,hotpotType TEXT,tipFee DECIMAL(10,4));");
        // The uid index serves the many uid=? lookups and the tableStatusUid index serves the
        // filter in collectUnsyncedUids.
        database.execSQL("CREATE INDEX IF NOT EXISTS `pendingOrderUidIdx` ON `pendingOrder` (`uid`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `tableStatusUidIdx` ON `pendingOrder` (`tableStatusUid`);");
        return true;
    }

    /**
     * Deletes one order with its child rows and moves its table status back, all in one
     * transaction checked against statusVersion.
     */
    public void removeOrder(long pendingOrderUid, long tableStatusUid, long statusVersion) {
        try {
            database.beginTransaction();
            // If no order row was deleted, the transaction ends without success and nothing else
            // is touched.
            if (deleteByUid(pendingOrderUid)) {
                List<Bill> queryTableStatuses = TableStatusDao.getInstance().queryTableStatuses("uid=?", new String[]{tableStatusUid + ""});
                if (CollectionUtil.isNotEmpty(queryTableStatuses)) {
                    Bill bill = queryTableStatuses.get(0);
                    // Clears the flag inside the stored extra-flags JSON so the status update
                    // below writes it back cleared.
                    if (!TextUtils.isEmpty(bill.getExtraFlagsJson())) {
                        Bill.ExtraFlags extraFlags = GsonUtil.getGson().fromJson(bill.getExtraFlagsJson(), Bill.ExtraFlags.class);
                        extraFlags.setFlag(false);
                        bill.setExtraFlagsJson(GsonUtil.getGson().toJson(extraFlags));
                    }
                    if (!TableStatusDao.getInstance().updateStatus(tableStatusUid, resolveTableStatus(bill), statusVersion, bill.getExtraFlagsJson())) {
                        // A failed status update returns before setTransactionSuccessful, so the
                        // order deletion is rolled back with it.
                        return;
                    }
                }
                // Also reached when no table status row matches, in which case the deletion is
                // committed on its own.
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed; the caller gets no result either way.
            e.printStackTrace();
            ErrorReporter.getInstance().logError("删除PendingOrder失败!", e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes a set of linked orders and sets each listed table status to BookedUp in one
     * transaction, checking each update against its version in versionMap.
     */
    public void deleteLinkedOrders(List<Long> pendingOrderUids, List<Long> tableStatusUids, HashMap<Long, Long> versionMap) {
        try {
            database.beginTransaction();
            if (deleteByUids(pendingOrderUids)) {
                if (CollectionUtil.isNotEmpty(tableStatusUids)) {
                    String joinedUids = DatabaseHelper.joinIds(tableStatusUids);
                    for (Bill bill : TableStatusDao.getInstance().queryTableStatuses("uid IN (" + joinedUids + ")", null)) {
                        if (!TextUtils.isEmpty(bill.getExtraFlagsJson())) {
                            Bill.ExtraFlags extraFlags = GsonUtil.getGson().fromJson(bill.getExtraFlagsJson(), Bill.ExtraFlags.class);
                            extraFlags.setFlag(false);
                            bill.setExtraFlagsJson(GsonUtil.getGson().toJson(extraFlags));
                        }
                        // openTime serves both as the uid passed to updateStatus and as the key
                        // looked up in versionMap.
                        long openTime = bill.getOpenTime();
                        if (!TableStatusDao.getInstance().updateStatus(openTime, TableStatus.BookedUp, versionMap.get(Long.valueOf(openTime)), bill.getExtraFlagsJson())) {
                            // One failed update rolls back every deletion and every status update
                            // made so far in this call.
                            return;
                        }
                    }
                }
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().logError("联台删除PendingOrder失败!", e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes a table's orders, their items and payments, and its tablestatus rows in one
     * transaction; false only when a statement throws.
     */
    public boolean deleteTableOrders(long tableUid) {
        try {
            database.beginTransaction();
            database.execSQL("DELETE FROM pendingOrderItem WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid=" + tableUid + ")");
            database.execSQL("DELETE FROM pendingorderpayment WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid=" + tableUid + ")");
            database.execSQL("DELETE FROM pendingOrder WHERE tableUid=" + tableUid);
            database.execSQL("DELETE FROM tablestatus WHERE tableUid=" + tableUid);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().logError("deletePendingOrderByTableUid失败!", e.getMessage());
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    /**
     * Items and payments are deleted before the check, and the result is true only when at least
     * one order row was removed. It opens no transaction of its own.
     */
    public boolean deleteByUids(List<Long> uids) {
        String joinedUids = DatabaseHelper.joinIds(uids);
        PendingOrderItemDao.getInstance().delete("pendingOrderUid IN (" + joinedUids + ")", null);
        PendingOrderPaymentDao.getInstance().delete("pendingOrderUid IN (" + joinedUids + ")", null);
        if (deleteWhere("uid IN (" + joinedUids + ")", null) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Matches the uid column against getTableUid, the same value toContentValues writes into uid,
     * and returns the number of rows changed, 0 when none matched.
     */
    public int updateOrder(Order order, boolean includeFullRowVersion) {
        return database.update("pendingOrder", toContentValues(order, includeFullRowVersion), "uid=?", new String[]{order.getTableUid() + ""});
    }

    /**
     * Returns 0 both when no row exists and when the stored orderNo is 0, so callers cannot tell
     * these apart.
     */
    public int queryOrderNo(long uid) {
        int orderNo;
        Cursor query = database.query("pendingOrder", new String[]{"orderNo"}, "uid=?", new String[]{uid + ""}, null, null, null);
        if (query != null) {
            if (query.moveToFirst()) {
                orderNo = query.getInt(0);
            } else {
                orderNo = 0;
            }
            query.close();
            return orderNo;
        }
        return 0;
    }

    /**
     * Always returns a bundle; with no matching order it carries neither an order nor items, and
     * when found only the order and its items are loaded.
     */
    public OrderBundle loadBundle(long uid) {
        OrderBundle orderBundle = new OrderBundle();
        List<Order> queryOrders = queryOrders("uid=?", new String[]{uid + ""});
        if (queryOrders.size() > 0) {
            Order order = queryOrders.get(0);
            ArrayList<OrderItem> queryItems = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", new String[]{order.getTableUid() + ""});
            orderBundle.setPendingOrder(order);
            orderBundle.setItems(queryItems);
        }
        return orderBundle;
    }

    /**
     * Tries an update first and inserts only when it matched no row; the insert always writes
     * fullRowVersion whatever the flag, and -1 from insert means it failed.
     */
    public boolean saveOrder(Order order, boolean includeFullRowVersion) {
        if (updateOrder(order, includeFullRowVersion) > 0) {
            return true;
        }
        if (insertOrder(order) > -1) {
            return true;
        }
        return false;
    }

    /**
     * Each child list is replaced only when non-empty, so an empty or null list keeps the existing
     * child rows of that kind.
     */
    public boolean saveBundle(OrderBundle orderBundle) {
        if (!saveOrder(orderBundle.getPendingOrder(), true)) {
            return false;
        }
        if (CollectionUtil.isNotEmpty(orderBundle.getItems()) && !PendingOrderItemDao.getInstance().replaceByPendingOrderUid(orderBundle.getPendingOrder().getTableUid(), orderBundle.getItems())) {
            return false;
        }
        if (CollectionUtil.isNotEmpty(orderBundle.getPromotions()) && !PendingOrderPaymentDao.getInstance().replaceByPendingOrderUid(orderBundle.getPendingOrder().getTableUid(), orderBundle.getPromotions())) {
            return false;
        }
        // True when there are no refund items or their replacement succeeded; false only when the
        // replacement itself fails.
        if (!CollectionUtil.isNotEmpty(orderBundle.getRefundItems()) || PendingOrderRefundItemTable.instance.replaceByOrderUid(orderBundle.getPendingOrder().getTableUid(), orderBundle.getRefundItems())) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when no row has this uid.
     */
    public Order findByUid(long uid) {
        List<Order> queryOrders = queryOrders("uid=?", new String[]{uid + ""});
        if (queryOrders.size() > 0) {
            return queryOrders.get(0);
        }
        return null;
    }

    /**
     * Returns an empty list when the table has no orders or the cursor is null.
     */
    public List<Long> queryUidsByTable(long tableUid) {
        List<Long> uids = new ArrayList<>();
        Cursor query = database.query("pendingOrder", new String[]{"uid"}, "tableUid=?", new String[]{tableUid + ""}, null, null, null);
        if (query != null) {
            if (query.moveToFirst()) {
                while (!query.isAfterLast()) {
                    uids.add(Long.valueOf(query.getLong(0)));
                    query.moveToNext();
                }
            }
            query.close();
        }
        return uids;
    }

    /**
     * Replaces all orders of one table in one transaction; a null or empty list just clears them
     * and commits.
     */
    public boolean replaceTableOrders(long tableUid, List<OrderBundle> list) {
        try {
            database.beginTransaction();
            // Running inside the transaction means a later save failure restores the deleted rows
            // on rollback.
            deleteByTableUid(tableUid);
            if (CollectionUtil.isNotEmpty(list)) {
                for (OrderBundle orderBundle : list) {
                    orderBundle.getPendingOrder().setCreateTime(orderBundle.getPendingOrder().getStartTime());
                    if (!saveBundle(orderBundle)) {
                        return false;
                    }
                }
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().logWarning("保存PendingOrder列表失败!", e.getMessage());
            return false;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the number of pendingOrder rows removed; child tables are not touched here.
     */
    public int deleteWhere(String selection, String[] selectionArgs) {
        return database.delete("pendingOrder", selection, selectionArgs);
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public long insertOrder(Order order) {
        return database.insert("pendingOrder", null, toContentValues(order, true));
    }

    /**
     * Builds one Order per matching row; a null selection returns every row, and a null cursor
     * yields an empty list.
     */
    public ArrayList<Order> queryOrders(String selection, String[] selectionArgs) {
        BigDecimal customerRewardPoint;
        ArrayList<Order> orders = new ArrayList<>();
        Cursor query = database.query("pendingOrder", null, selection, selectionArgs, null, null, null);
        if (query != null) {
            if (query.moveToFirst()) {
                while (!query.isAfterLast()) {
                    // Column 0 is the autoincrement id and becomes the order's uid, while column
                    // 2, the uid column, becomes its tableUid.
                    int id = query.getInt(0);
                    int userId = query.getInt(1);
                    long uid = query.getLong(2);
                    BigDecimal wipeZero = DecimalUtil.parse(query.getString(3));
                    BigDecimal discount = DecimalUtil.parse(query.getString(4));
                    BigDecimal promotionDiscount = DecimalUtil.parse(query.getString(5));
                    BigDecimal manualDiscount = DecimalUtil.parse(query.getString(6));
                    BigDecimal serviceFee = DecimalUtil.parse(query.getString(7));
                    BigDecimal totalProfit = DecimalUtil.parse(query.getString(8));
                    BigDecimal totalAmount = DecimalUtil.parse(query.getString(9));
                    BigDecimal unpaidAmount = DecimalUtil.parse(query.getString(10));
                    BigDecimal taxAmount = DecimalUtil.parse(query.getString(11));
                    BigDecimal originalTotalAmount = DecimalUtil.parse(query.getString(12));
                    BigDecimal receivedAmount = DecimalUtil.parse(query.getString(13));
                    int peopleCount = query.getInt(14);
                    String remark = query.getString(15);
                    String guiders = query.getString(16);
                    long customerUid = query.getLong(17);
                    long cashierUid = query.getLong(18);
                    long tableUid = query.getLong(19);
                    long regionUid = query.getLong(20);
                    String orderTagUids = query.getString(21);
                    int sourceType = query.getInt(22);
                    long sourceUid = query.getLong(23);
                    String sourceNumber = query.getString(24);
                    int state = query.getInt(25);
                    String createdDateTime = query.getString(26);
                    String updatedDateTime = query.getString(27);
                    // Column 28 is lock, read and discarded. Every column here is read by position
                    // in the order of the CREATE TABLE in createTable, so adding, removing or
                    // reordering a column there shifts all later indexes.
                    query.getInt(28);
                    long tableStatusUid = query.getLong(29);
                    BigDecimal quantity = DecimalUtil.parse(query.getString(30));
                    long rowVersion = query.getLong(31);
                    // deposit keeps NULL as null instead of parsing it, as customerRewardPoint,
                    // entirePrice and tipFee do below.
                    BigDecimal deposit = !query.isNull(32) ? DecimalUtil.parse(query.getString(32)) : null;
                    long fullRowVersion = query.getLong(33);
                    long groupUid = query.getLong(34);
                    String serviceFeeInfos = query.getString(35);
                    int orderNo = query.getInt(36);
                    String additionalInfo = query.getString(37);
                    if (!query.isNull(38)) {
                        customerRewardPoint = DecimalUtil.parse(query.getString(38));
                    } else {
                        customerRewardPoint = null;
                    }
                    int isFreeDiscount = query.getInt(39);
                    BigDecimal entirePrice = !query.isNull(40) ? DecimalUtil.parse(query.getString(40)) : null;
                    Order order = new Order();
                    // These two columns are looked up by name; getColumnIndex returns -1 when the
                    // cursor lacks them, and the order then keeps its default values.
                    int hotpotBaseIndex = query.getColumnIndex("isHotpotBase");
                    if (hotpotBaseIndex != -1) {
                        order.setTakeout(query.getInt(hotpotBaseIndex) == 1);
                    }
                    int hotpotTypeIndex = query.getColumnIndex("hotpotType");
                    if (hotpotTypeIndex != -1) {
                        order.setSerialNo(query.getString(hotpotTypeIndex));
                    }
                    BigDecimal tipFee = null;
                    // tipFee is read at the fixed index 43, after the two name-looked-up columns
                    // at 41 and 42 in the CREATE TABLE order.
                    if (!query.isNull(43)) {
                        tipFee = DecimalUtil.parse(query.getString(43));
                    }
                    order.setUid(id);
                    order.setTableUid(uid);
                    order.setItemCount(userId);
                    order.setTotalAmount(wipeZero);
                    order.setPrecision(discount);
                    order.setSubtotal(promotionDiscount);
                    order.setServiceFee(manualDiscount);
                    order.setReceivedAmount(serviceFee);
                    order.setDiscount(totalProfit);
                    order.setTotal(totalAmount);
                    order.setRounding(unpaidAmount);
                    order.setCashAmount(taxAmount);
                    order.setCardAmount(originalTotalAmount);
                    order.setDebt(receivedAmount);
                    order.setGuestCount(peopleCount);
                    order.setCustomerPhone(remark);
                    order.setCustomerName(guiders);
                    order.setOrderTime(customerUid);
                    order.setPayTime(cashierUid);
                    order.setEndTime(tableUid);
                    order.setServiceCharge(regionUid);
                    // Splits the stored comma list back into longs, e.g. "3,7" gives [3, 7]; NULL
                    // leaves discountIds unset.
                    if (orderTagUids != null) {
                        String[] tagUidParts = orderTagUids.split(",");
                        List<Long> tagUids = new ArrayList<>(tagUidParts.length);
                        for (String tagUid : tagUidParts) {
                            tagUids.add(Long.valueOf(Long.parseLong(tagUid)));
                        }
                        order.setDiscountIds(tagUids);
                    }
                    order.setOrderStatus(OrderSourceType.getPendingOrderSourceType(sourceType));
                    order.setCloseTime(sourceUid);
                    order.setRemark(sourceNumber);
                    order.setPaymentStatus(OrderState.getPendingOrderState(state));
                    order.setOrderNo(createdDateTime);
                    order.setTableName(updatedDateTime);
                    order.setPrintTime(tableStatusUid);
                    order.setDiscountAmount(quantity);
                    order.setStartTime(rowVersion);
                    order.setReceivable(deposit);
                    order.setCreateTime(fullRowVersion);
                    order.setUpdateTime(groupUid);
                    if (serviceFeeInfos != null) {
                        // A TypeToken is needed because the generic list type is erased at runtime
                        // and Gson would otherwise not know the element type.
                        Type type = new TypeToken<List<ServiceFeeInfo>>() {}.getType();
                        order.setItems(GsonUtil.getGson().fromJson(serviceFeeInfos, type));
                    }
                    order.setPersonCount(orderNo);
                    if (additionalInfo != null) {
                        order.setOrderNote(GsonUtil.getGson().fromJson(additionalInfo, OrderNote.class));
                    }
                    // customerRewardPoint, entirePrice and tipFee are set even when null, so a
                    // NULL column clears any default on the new Order.
                    order.setPaidAmount(customerRewardPoint);
                    order.setSettled(isFreeDiscount == 1);
                    order.setTaxAmount(entirePrice);
                    order.setChangeAmount(tipFee);
                    orders.add(order);
                    query.moveToNext();
                }
            }
            query.close();
        }
        return orders;
    }
}
