/*
 * Stores ticket payment lines in the payment table, each row tied to its ticket by sn.
 * insertPayment flattens an SdkTicketPayment into columns, writing decimals as text and consumed
 * coupons as JSON. queryPaymentsInTable reverses that mapping by column position, fills a missing
 * name from the in-memory customer pay methods and parses the coupon JSON back. updatePayment
 * rewrites the coupon fee and order numbers of rows matched by sn and pay method code. Writers are
 * synchronized on the single instance; readers are not.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;

import app.config.RamStatic;
import app.logging.DebugLog;

import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付
 */
public class PaymentTable extends BaseTable {

    /**
     * volatile, so the double-checked locking in getInstance never publishes a partly constructed
     * instance to another thread.
     */
    private static volatile PaymentTable instance;
    /**
     * The same Gson writes consumeCoupons and reads it back, so both directions use the same
     * settings.
     */
    private Gson gson = GsonUtil.getGson();

    private PaymentTable() {
        database = DatabaseHelper.getDatabase();
        // Table that queryPayments reads; queryPaymentsInTable accepts any table with this column
        // layout.
        tableName = "payment";
    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each building one.
     */
    public static PaymentTable getInstance() {
        if (null == instance) {
            synchronized (PaymentTable.class) {
                if (null == instance) {
                    instance = new PaymentTable();
                }
            }
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // This column order fixes the cursor indexes used in queryPaymentsInTable, 0 for id
        // through 11 for consumeCoupons. A new column placed anywhere but the end shifts every
        // index after it.
        String sql = "CREATE TABLE IF NOT EXISTS payment (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "payMethod TEXT," +
                "amount DECIMAL(10,9)," +
                "sn TEXT," +
                "payMethodCode INT," +
                "payName TEXT," +
                "couponFee DECIMAL(10,5)," +
                "localOrderNo VARCHAR(64)," +
                "externalOrderNo VARCHAR(64)," +
                "paySellingPrice DECIMAL(10,9)," +
                "paymentId INTEGER," +
                "consumeCoupons TEXT DEFAULT NULL" +
                ");";

        database.execSQL(sql);

        return true;
    }

    /**
     * Synchronized like updatePayment, so writes through this instance do not interleave. amount
     * must be non-null because toPlainString is called on it. toPlainString also keeps exponent
     * notation out of the stored text.
     */
    public synchronized void insertPayment(SdkTicketPayment payment, String sn) {
        ContentValues values = new ContentValues();
        values.put("payMethod", payment.getPayMethod());
        values.put("amount", payment.getAmount().toPlainString());
        values.put("sn", sn);
        values.put("payMethodCode", payment.getPayMethodCode());
        values.put("payName", payment.getName());
        values.put("couponFee", DecimalUtil.formatDecimal(payment.getCouponFee()));
        values.put("localOrderNo", payment.getLocalOrderNo());
        values.put("externalOrderNo", payment.getExternalOrderNo());
        values.put("paySellingPrice", DecimalUtil.formatDecimal(payment.getPaySellingPrice()));
        values.put("paymentId", payment.getPaymentId());
        // The coupon list is stored as JSON text and decoded with a List<ConsumeCouponResponseDTO>
        // type token when read.
        values.put("consumeCoupons", gson.toJson(payment.getConsumeCoupons()));

        // insert returns the new row id, or -1 if the insert failed; here the value is only
        // logged.
        long id = database.insert("payment", null, values);
        DebugLog.printChunked("jcs---->TablePayment insert = " + id);
    }

    public ArrayList<SdkTicketPayment> queryPaymentsInTable(String tbname, String searchKeywords, String[] values) {
        ArrayList<SdkTicketPayment> payments = new ArrayList<SdkTicketPayment>();
        DebugLog.printChunked("GGG database = " + database + ", tbname = " + "payment" + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // Ordering by ascending id returns payments in the order they were inserted.
        Cursor cursor = database.query(tbname, null,
                searchKeywords, values, null, null, "id asc");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    String payMethod = cursor.getString(1);
                    BigDecimal amount = DecimalUtil.parseDecimal(cursor.getString(2));
                    String sn = cursor.getString(3);
                    int payMethodCode = cursor.getInt(4);
                    String payName = cursor.getString(5);
                    BigDecimal couponFee = DecimalUtil.parseDecimal(cursor.getString(6));
                    String localOrderNo = cursor.getString(7);
                    String externalOrderNo = cursor.getString(8);
                    // Kept as raw text so that a null or empty value leaves paySellingPrice unset
                    // instead of being parsed.
                    String paySellingPrice = cursor.getString(9);
                    long paymentId = cursor.getLong(10);

                    // No stored name: take it from the customer pay method with the same code
                    String _payName = payName;
                    // Only the first pay method whose code equals the stored code is used; if none
                    // matches, the name stays null.
                    if (_payName == null) {
                        for (SdkCustomerPayMethod p : RamStatic.customerPayMethods) {
                            if (p.getCode().equals(payMethodCode)) {
                                _payName = p.getName();
                                break;
                            }
                        }
                    }

                    String consumeCouponsStr = cursor.getString(11);

                    SdkTicketPayment p = new SdkTicketPayment();
                    p.setId(id);
                    p.setPayMethod(payMethod);
                    p.setAmount(amount);
                    p.setSn(sn);
                    p.setPayMethodCode(payMethodCode);
                    p.setName(_payName);
                    p.setCouponFee(couponFee);
                    p.setLocalOrderNo(localOrderNo);
                    p.setExternalOrderNo(externalOrderNo);
                    if (StringUtil.isNotEmpty(paySellingPrice)) {
                        p.setPaySellingPrice(DecimalUtil.parseDecimal(paySellingPrice));
                    }
                    p.setPaymentId(paymentId);
                    // The anonymous TypeToken subclass keeps the generic element type, which Gson
                    // needs to build ConsumeCouponResponseDTO objects instead of generic maps.
                    Type type = new TypeToken<List<ConsumeCouponResponseDTO>>() {
                    }.getType();
                    p.setConsumeCoupons(gson.fromJson(consumeCouponsStr, type));

                    payments.add(p);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return payments;
    }

    /**
     * Changes every row with this sn and pay method code, so all rows sharing both are updated. sn
     * and payMethodCode are written with the same values they are matched on, so only couponFee,
     * localOrderNo and externalOrderNo change. Amount, name, selling price and coupons keep their
     * stored values. Example: sn "A1" with code 3 gives the arguments "A1" and "3".
     */
    public synchronized void updatePayment(SdkTicketPayment payment, String sn) {
        ContentValues values = new ContentValues();
        values.put("sn", sn);
        values.put("payMethodCode", payment.getPayMethodCode());
        values.put("couponFee", DecimalUtil.formatDecimal(payment.getCouponFee()));
        values.put("localOrderNo", payment.getLocalOrderNo());
        values.put("externalOrderNo", payment.getExternalOrderNo());
        database.update("payment", values, "sn=? AND payMethodCode=?", new String[]{sn, payment.getPayMethodCode() + ""});
    }

    /**
     * Reads from the payment table named in the constructor.
     */
    public ArrayList<SdkTicketPayment> queryPayments(String searchKeywords, String[] values) {
        return queryPaymentsInTable(tableName, searchKeywords, values);
    }

}
