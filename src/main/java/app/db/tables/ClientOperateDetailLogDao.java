/*
 * Stores and reads the detail rows of client operate logs, one row per product line with quantity,
 * color, size, unit, flavor and amount values and a guider name. A single lazily built instance
 * holds the database handle. createTable builds the table, insert maps an object's fields to
 * columns, and query turns matching rows back into objects by column position, so the column order
 * in the CREATE statement and the read indices in query must stay in step. Decimal values go
 * through DecimalUtil on both the write side and the read side.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.ClientOperateDetailLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 操客记录详情
 */

public class ClientOperateDetailLogDao {
    /**
     * Handle taken from DatabaseHelper when the instance is built, and taken again on each
     * createTable call.
     */
    private SQLiteDatabase database;

    private ClientOperateDetailLogDao() {
        database = DatabaseHelper.getDatabase();
    }

    private static ClientOperateDetailLogDao instance = null;

    public synchronized static ClientOperateDetailLogDao getInstance() {
        if (instance == null) instance = new ClientOperateDetailLogDao();
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) means SQLite rejects a second insert with a uid already present, so no row
        // is added. IF NOT EXISTS keeps an existing table unchanged, so columns added here later
        // would not reach an older table.
        database.execSQL("CREATE TABLE IF NOT EXISTS clientoperatedetaillog (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT,uid LONG,clientOperateLogUid LONG,customerUid LONG,productUid LONG,quantity decimal(10,5),color TEXT,size TEXT,unitUid LONG,flavorName TEXT,flavorAmount decimal(10,5),totalAmount decimal(10,5),guiderName TEXT," +
                "UNIQUE(uid)" +
                ");");
        return true;
    }

    /**
     * Synchronized on the instance, like query, so writes and reads through this DAO do not run at
     * once. The id column is left out so SQLite assigns it, and the row id that insert returns is
     * discarded.
     */
    public synchronized void insert(ClientOperateDetailLog clientOperateDetailLog) {
        final ContentValues cv = new ContentValues();
        cv.put("uid", clientOperateDetailLog.getUid());
        cv.put("clientOperateLogUid", clientOperateDetailLog.getClientOperateLogUid());
        cv.put("customerUid", clientOperateDetailLog.getCustomerUid());
        cv.put("productUid", clientOperateDetailLog.getProductUid());
        cv.put("quantity", DecimalUtil.toDbValue(clientOperateDetailLog.getQuantity()));
        cv.put("color", clientOperateDetailLog.getColor());
        cv.put("size", clientOperateDetailLog.getSize());
        cv.put("unitUid", clientOperateDetailLog.getUnitUid());
        cv.put("flavorName", clientOperateDetailLog.getFlavorName());
        cv.put("flavorAmount", DecimalUtil.toDbValue(clientOperateDetailLog.getFlavorAmount()));
        cv.put("totalAmount", DecimalUtil.toDbValue(clientOperateDetailLog.getTotalAmount()));
        cv.put("guiderName", clientOperateDetailLog.getGuiderName());

        database.insert("clientoperatedetaillog", null, cv);
    }

    /**
     * Returns every matching row as a new object. The list is empty, never null, when nothing
     * matches or the cursor is null, and a null selection selects all rows.
     */
    public synchronized ArrayList<ClientOperateDetailLog> query(String selection, String[] selectionArgs) {
        ArrayList<ClientOperateDetailLog> clientOperateDetailLogs = new ArrayList<>();
        Cursor cursor = database.query("clientoperatedetaillog", null, selection,
                selectionArgs, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Column 0 is the autoincrement id and is skipped. Indices 1 to 12 follow the
                    // CREATE TABLE order; for example, index 5 is quantity and index 11 is
                    // totalAmount.
                    long uid = cursor.getLong(1);
                    long clientOperateLogUid = cursor.getLong(2);
                    long customerUid = cursor.getLong(3);
                    long productUid = cursor.getLong(4);
                    BigDecimal quantity = DecimalUtil.toBigDecimal(cursor.getString(5));
                    String color = cursor.getString(6);
                    String size = cursor.getString(7);
                    long unitUid = cursor.getLong(8);
                    String flavorName = cursor.getString(9);
                    BigDecimal flavorAmount = DecimalUtil.toBigDecimal(cursor.getString(10));
                    BigDecimal totalAmount = DecimalUtil.toBigDecimal(cursor.getString(11));
                    String guiderName = cursor.getString(12);


                    ClientOperateDetailLog clientOperateDetailLog = new ClientOperateDetailLog();
                    clientOperateDetailLog.setUid(uid);
                    clientOperateDetailLog.setClientOperateLogUid(clientOperateLogUid);
                    clientOperateDetailLog.setCustomerUid(customerUid);
                    clientOperateDetailLog.setProductUid(productUid);
                    clientOperateDetailLog.setQuantity(quantity);
                    clientOperateDetailLog.setColor(color);
                    clientOperateDetailLog.setSize(size);
                    clientOperateDetailLog.setUnitUid(unitUid);
                    clientOperateDetailLog.setFlavorName(flavorName);
                    clientOperateDetailLog.setFlavorAmount(flavorAmount);
                    clientOperateDetailLog.setTotalAmount(totalAmount);
                    clientOperateDetailLog.setGuiderName(guiderName);

                    clientOperateDetailLogs.add(clientOperateDetailLog);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return clientOperateDetailLogs;
    }
}
