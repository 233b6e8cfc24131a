/*
 * Creates the local appointment table and reads appointments back from it, through a lazily
 * created singleton that holds the database handle from DatabaseHelper. createTable lays down the
 * schema with a unique uid and two indexes, and findByUid reads rows back by uid. The reader maps
 * each column by its position in the CREATE statement, so the column order there and the getter
 * indexes in findByUid must change together. Payments are kept as one JSON text column and decoded
 * into AppointmentPayment objects on read.
 */
package app.db.tables;

import android.database.Cursor;

import cn.valririo.www.mo.Appointment;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.AppointmentPayment;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AppointmentTable2 {
    /**
     * Synchronized so two threads calling first at the same time still get one shared instance.
     */
    public static synchronized AppointmentTable2 getInstance() {
        if (AppointmentTable2.instance == null) {
            AppointmentTable2.instance = new AppointmentTable2();
        }

        return AppointmentTable2.instance;
    }

    private static AppointmentTable2 instance;
    /**
     * Takes the handle at construction; createTable fetches it again, so a later handle from
     * DatabaseHelper replaces this one.
     */
    private AppointmentTable2() {
        this.database = DatabaseHelper.getDatabase();
    }

    /**
     * IF NOT EXISTS makes every statement here harmless to repeat, so this can run on each start;
     * it returns true whenever execSQL does not throw.
     */
    public boolean createTable() {
        this.database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows one row per appointment uid, and id (column 0) is the AUTOINCREMENT
        // key that the reader skips.
        this.database.execSQL("CREATE TABLE IF NOT EXISTS appointment (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,status INTEGER,beReservedorUid INTEGER,beginDateTime TEXT,endDateTime TEXT,customerUid INTEGER,customerName TEXT,customerTel TEXT,remarks TEXT,createdDatetime TEXT,updateDateTime TEXT,prepayAount decimal(10,5),appointAmount decimal(10,5),payMethodCode INTEGER,payMethod TEXT,pickupType INTEGER,appointmentType INTEGER,areaNumber INTEGER,markNumber INTEGER,serviceObjectName TEXT,serviceObjectSex INTEGER,serviceObjectTypeName TEXT,serviceObjectEntityKey INTEGER,payments TEXT,UNIQUE(uid));");
        // Serves lookups over the begin and end times; the next index serves lookups by
        // customerTel.
        this.database.execSQL("CREATE INDEX IF NOT EXISTS `appointmentDatetimeIdx` ON `appointment` (`beginDateTime`, `endDateTime`);");
        this.database.execSQL("CREATE INDEX IF NOT EXISTS `appointmentCustomerTelIdx` ON `appointment` (`customerTel`);");
        return true;
    }

    
    private SQLiteDatabase database;

    public List<Appointment> findByUid(long uid) {
        List<Appointment> list = new ArrayList<>();
        // A null column list selects every column in table order, which the positional getters
        // below depend on; the uid is bound as its decimal text.
        Cursor cursor = database.query("appointment", null, "uid=?", new String[]{uid + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 1 is uid because index 0 holds the local id, which is not copied to
                    // the Appointment.
                    long storedUid = cursor.getLong(1);
                    int status = cursor.getInt(2);
                    long beReservedorUid = cursor.getLong(3);
                    String beginDateTime = cursor.getString(4);
                    String endDateTime = cursor.getString(5);
                    long customerUid = cursor.getLong(6);
                    String customerName = cursor.getString(7);
                    String customerTel = cursor.getString(8);
                    String remarks = cursor.getString(9);
                    String createdDatetime = cursor.getString(10);
                    String updateDateTime = cursor.getString(11);
                    // Both amounts are rebuilt from their text form; a NULL in either column would
                    // make the BigDecimal constructor throw, so rows must carry a value there.
                    BigDecimal prepayAount = new BigDecimal(cursor.getString(12));
                    BigDecimal appointAmount = new BigDecimal(cursor.getString(13));
                    int payMethodCode = cursor.getInt(14);
                    String payMethod = cursor.getString(15);
                    int pickupType = cursor.getInt(16);
                    int appointmentType = cursor.getInt(17);
                    long areaNumber = cursor.getLong(18);
                    long markNumber = cursor.getLong(19);
                    String serviceObjectName = cursor.getString(20);
                    int serviceObjectSex = cursor.getInt(21);
                    String serviceObjectTypeName = cursor.getString(22);
                    long serviceObjectEntityKey = cursor.getLong(23);
                    Appointment appointment = new Appointment();
                    appointment.setUid(storedUid);
                    appointment.setStatus(status);
                    appointment.setBeReservedorUid(beReservedorUid);
                    appointment.setBeginDateTime(beginDateTime);
                    appointment.setEndDateTime(endDateTime);
                    appointment.setCustomerUid(customerUid);
                    appointment.setCustomerName(customerName);
                    appointment.setCustomerTel(customerTel);
                    appointment.setRemarks(remarks);
                    appointment.setCreatedDatetime(createdDatetime);
                    appointment.setUpdateDateTime(updateDateTime);
                    appointment.setPrepayAount(prepayAount);
                    appointment.setAppointAmount(appointAmount);
                    appointment.setPayMethodCode(payMethodCode);
                    appointment.setPayMethod(payMethod);
                    appointment.setPickupType(pickupType);
                    appointment.setAppointmentType(appointmentType);
                    appointment.setAreaNumber(areaNumber);
                    appointment.setMarkNumber(markNumber);
                    appointment.setServiceObjectName(serviceObjectName);
                    appointment.setServiceObjectSex(serviceObjectSex);
                    appointment.setServiceObjectTypeName(serviceObjectTypeName);
                    appointment.setServiceObjectEntityKey(serviceObjectEntityKey);

                    // Column 24 holds the payments as a JSON array; the TypeToken keeps the List
                    // element type so Gson builds AppointmentPayment objects, and an empty or
                    // missing value leaves payments unset.
                    String paymentString = cursor.getString(24);
                    if(StringUtil.isNotEmpty(paymentString)) {
                        List<AppointmentPayment> payments = GsonUtil.getGson().fromJson(paymentString, new TypeToken<List<AppointmentPayment>>() {
                        }.getType());
                        appointment.setPayments(payments);
                    }

                    list.add(appointment);
                    // Advancing before the isAfterLast check ends the loop after the last row.
                    cursor.moveToNext();
                }
            }

            // Closed here, so the caller never sees the cursor; with UNIQUE(uid) the list has at
            // most one entry, and it is empty when nothing matched.
            cursor.close();
        }

        return list;
    }

}
