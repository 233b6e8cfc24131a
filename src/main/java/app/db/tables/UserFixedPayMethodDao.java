/*
 * Stores fixed customer payment methods in the userFixedPayMethod table and reads them back as
 * SdkCustomerPayMethod objects. createTable refreshes the handle from DatabaseHelper and creates
 * the table with code unique. queryPayMethods filters rows, groups them by code and sorts them by
 * orderNum ascending. It maps each row by position, except useBuyGiftpackage, which it finds by
 * name.
 */
package app.db.tables;

import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class UserFixedPayMethodDao {
    private static UserFixedPayMethodDao mInstance;

    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private UserFixedPayMethodDao() {
    }

    public static UserFixedPayMethodDao getInstance() {
        if (mInstance == null) {
            mInstance = new UserFixedPayMethodDao();
        }

        return mInstance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS userFixedPayMethod (");
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");

        sb.append("userId INT(19),");
        sb.append("uid INT(19),");
        sb.append("code INTEGER NOT NULL,");
        sb.append("name TEXT NOT NULL,");
        sb.append("showInClient INTEGER, ");
        // The quoted defaults '0' and '100' are stored as the numbers 0 and 100 because of
        // SQLite's integer affinity, so a row inserted without orderNum sorts as 100.
        sb.append("useForRecharge INT DEFAULT '0',");
        sb.append("surcharge DECIMAL(10,5),");
        sb.append("orderNum INTEGER DEFAULT '100',");
        sb.append("enable INTEGER,");
        sb.append("datetime TEXT,");
        sb.append("useBuyGiftpackage INTEGER,");
        sb.append("UNIQUE(code));");
        database.execSQL(sb.toString());
        return true;
    }

    public ArrayList<SdkCustomerPayMethod> queryPayMethods(String selection, String[] values) {
        ArrayList<SdkCustomerPayMethod> list = new ArrayList<SdkCustomerPayMethod>();

        // Groups by code and orders by orderNum ascending, so a method with orderNum 10 comes
        // before one left at the default 100.
        Cursor c = database.query("userFixedPayMethod", null, selection, values, "code", null, "orderNum ASC");
        if (c != null) {
            if (c.moveToFirst()) {
                SdkCustomerPayMethod payMethod;
                do {
                    if (c.isAfterLast()) {
                        break;
                    }

                    // Column 1 (userId) is read and discarded; uid is column 2 and code is column
                    // 3.
                    c.getInt(1);
                    long uid = c.getLong(2);
                    int code = c.getInt(3);
                    String name = c.getString(4);
                    int showInClient = c.getInt(5);
                    int useForRecharge = c.getInt(6);
                    // surcharge is stored as a decimal column and read back as text through
                    // DecimalUtil.toDecimal.
                    BigDecimal surcharge = DecimalUtil.toDecimal(c.getString(7));
                    int orderNum = c.getInt(8);
                    int enable = c.getInt(9);
                    String datetime = c.getString(10);
                    int useBuyGiftpackage = 0;
                    // getColumnIndex returns -1 when the column is absent, so a table without
                    // useBuyGiftpackage still reads, giving 0; a NULL value also gives 0.
                    int index = c.getColumnIndex("useBuyGiftpackage");
                    if (index != -1 && !c.isNull(index)) {
                        useBuyGiftpackage = c.getInt(index);
                    }

                    payMethod = new SdkCustomerPayMethod();
                    payMethod.setUid(uid);
                    payMethod.setCode(code);
                    payMethod.setName(name);
                    payMethod.setEnable(enable);
                    payMethod.setDatetime(datetime);
                    // apiName receives the same value as name.
                    payMethod.setApiName(name);

                    payMethod.setUseForRecharge(useForRecharge);
                    payMethod.setSurcharge(surcharge);
                    payMethod.setShowInClient(showInClient);
                    payMethod.setOrderNum(orderNum);
                    payMethod.setUseBuyGiftpackage(useBuyGiftpackage);

                    list.add(payMethod);

                    c.moveToNext();
                } while (true);
            }

            c.close();
        }

        return list;
    }
}
