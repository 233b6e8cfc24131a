/*
 * Stores the payments attached to held orders in the pendingorderpayment table and writes them
 * back from PriceInfo objects. toContentValues gives the column map used by both insert and
 * update. save tries an update keyed on uid and userId before inserting, and
 * replaceByPendingOrderUid deletes an order's payments and then inserts the new list. createTable
 * must run before the other calls, so that the table exists.
 */
package app.db;

import android.content.ContentValues;

import app.db.tables.DatabaseHelper;

import cn.valririo.www.hostclient.objects.PriceInfo;
import cn.valririo.www.util.DecimalUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public class PendingOrderPaymentDao {

    private static PendingOrderPaymentDao instance;
    private SQLiteDatabase db = null;

    /**
     * Unlike the item table, every column is put on each call, so an update overwrites stored
     * values with whatever the PriceInfo holds, nulls included.
     */
    private ContentValues toContentValues(PriceInfo priceInfo) {
        ContentValues cv = new ContentValues();

        cv.put("userId", priceInfo.getKind());
        cv.put("uid", priceInfo.getSerialNo());
        cv.put("pendingOrderUid", priceInfo.getPendingOrderId());
        cv.put("payMethodCode", priceInfo.getLevel());
        cv.put("payMethod", priceInfo.getName());
        cv.put("payMethodCaption", priceInfo.getDescription());
        cv.put("localOrderNo", priceInfo.getUnit());
        cv.put("paymentId", priceInfo.getColor());
        cv.put("extenalOrderNo", priceInfo.getImage());
        cv.put("code", priceInfo.getSize());
        cv.put("otherDatas", priceInfo.getSpec());
        cv.put("amount", DecimalUtil.format(priceInfo.getPrice()));
        cv.put("changeAmount", DecimalUtil.format(priceInfo.getTotal()));
        cv.put("createdDateTime", priceInfo.getBrand());
        cv.put("updatedDateTime", priceInfo.getSupplier());

        return cv;
    }

    private PendingOrderPaymentDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized PendingOrderPaymentDao getInstance() {
        if (instance == null) {
            instance = new PendingOrderPaymentDao();
        }
        return instance;
    }


    /**
     * 建立表格
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // amount is NOT NULL, so a row whose amount column would be NULL fails to insert.
        // UNIQUE(uid, userId) likewise rejects a second row with the same pair.
        String sql = "CREATE TABLE IF NOT EXISTS pendingorderpayment (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(11),uid INTEGER,pendingOrderUid bigint(20),payMethodCode int(11),payMethod varchar(50),payMethodCaption varchar(50),localOrderNo varchar(50) DEFAULT NULL,"
                + "paymentId varchar(50) DEFAULT NULL,extenalOrderNo varchar(50) DEFAULT NULL,code varchar(50) DEFAULT NULL,otherDatas varchar(50) DEFAULT NULL,amount decimal(10,4) NOT NULL,"
                + "changeAmount decimal(10,4) DEFAULT NULL,createdDateTime TEXT,updatedDateTime TEXT," + "UNIQUE(uid, userId));";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS `pendingOrderUidIdx` ON `pendingorderpayment` (`pendingOrderUid`);";
        db.execSQL(sql);

        return true;
    }

    /**
     * 根据条件删除挂单付款数据
     */
    public void delete(String selection, String[] selectionArgs) {
        db.delete("pendingorderpayment", selection, selectionArgs);
    }

    /**
     * 先删除原有付款方式，然后将新的付款数据加入本地数据库
     */
    public boolean replaceByPendingOrderUid(long pendingOrderUid, List<PriceInfo> priceInfos) {
        // Uses plain inserts, not save, so two payments in the list with the same uid and userId
        // make the second insert fail and the call return false.
        delete("pendingOrderUid=?", new String[]{pendingOrderUid + ""});
        return insertAll(priceInfos);
    }

    /**
     * 更新订单付款方式
     */
    public int update(PriceInfo priceInfo) {
        // Matches on uid and userId together, the same pair the UNIQUE constraint covers.
        return db.update("pendingorderpayment", toContentValues(priceInfo), "uid=? AND userId=?", new String[]{priceInfo.getSerialNo() + "", priceInfo.getKind() + ""});
    }

    /**
     * 插入新的订单付款方式
     */
    public long insert(PriceInfo priceInfo) {
        return db.insert("pendingorderpayment", null, toContentValues(priceInfo));
    }

    /**
     * 插入多个付款方式
     */
    public boolean insertAll(List<PriceInfo> priceInfos) {
        for (PriceInfo priceInfo : priceInfos) {
            // Stops at the first failed insert; payments inserted before it remain stored.
            if (insert(priceInfo) <= -1) {
                return false;
            }
        }

        return true;
    }

    /**
     * 保存一条付款信息
     */
    public boolean save(PriceInfo priceInfo) {
        // Update first; insert only when no row had this uid and userId.
        if (update(priceInfo) > 0) {
            return true;
        } else {
            return insert(priceInfo) > -1;
        }
    }

    /**
     * 保存多条付款信息
     */
    public boolean saveAll(List<PriceInfo> priceInfos) {
        for (PriceInfo priceInfo : priceInfos) {
            if (!save(priceInfo)) {
                return false;
            }
        }

        return true;
    }
}
