/*
 * Stores suppliers in the supplier table and reads them back as SdkSupplier objects. createTable
 * builds the table with one row per uid, plus two indexes that both start with enable.
 * querySuppliers runs any filter and maps rows by column position; findByUid narrows that to a
 * single uid. Both read paths go through querySuppliers, which closes its cursor before returning.
 */
package app.db.tables;

import android.database.Cursor;

import cn.valririo.www.vo.SdkSupplier;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商管理
 */
public class SupplierTable {

    private static SupplierTable instance;
    private SQLiteDatabase database;

    private SupplierTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized SupplierTable getInstance() {
        if (null == instance) {
            instance = new SupplierTable();
        }

        return instance;
    }

    public boolean createTable() {
        // Refetches the handle, so the table and indexes are created on the database
        // DatabaseHelper currently returns.
        database = DatabaseHelper.getDatabase();
        // enable defaults to 1 when an insert leaves it out, so such suppliers start enabled.
        // UNIQUE(uid) keeps findByUid to at most one match.
        String sql = "CREATE TABLE IF NOT EXISTS supplier(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "name TEXT," +
                "linkman TEXT," +
                "gender TEXT," +
                "tel TEXT," +
                "email TEXT," +
                "address TEXT," +
                "remarks TEXT," +
                "enable INTEGER DEFAULT 1," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(sql);

        String indexSql = "CREATE INDEX IF NOT EXISTS `supplierEnableIds` ON `supplier` (`enable`);";
        // Serves filters on enable alone.
        database.execSQL(indexSql);

        indexSql = "CREATE INDEX IF NOT EXISTS `supplierEnableNameIds` ON `supplier` (`enable`, `name`);";
        // Serves filters on enable combined with name, and ordering by name within one enable
        // value.
        database.execSQL(indexSql);

        return true;
    }

    /**
     * Returns the supplier with this uid, or null if there is none; the uid is passed as its
     * decimal text, so 42 becomes "42".
     */
    public SdkSupplier findByUid(long uid) {
        List<SdkSupplier> suppliers = querySuppliers("uid=?", new String[]{uid + ""});
        if (suppliers.size() > 0) {
            return suppliers.get(0);
        }

        return null;
    }

    public List<SdkSupplier> querySuppliers(String searchKeywords, String[] values) {
        List<SdkSupplier> suppliers = new ArrayList<>();
        // Null columns select all twelve columns in CREATE TABLE order, and the indexes read below
        // depend on that order; id at index 0 is not read.
        Cursor cursor = database.query("supplier", null,
                searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    String name = cursor.getString(2);
                    String linkman = cursor.getString(3);
                    String gender = cursor.getString(4);
                    // column 5 is tel
                    String email = cursor.getString(6);
                    String address = cursor.getString(7);
                    String remarks = cursor.getString(8);
                    int enable = cursor.getInt(9);
                    String createdDatetime = cursor.getString(10);
                    String updatedDatetime = cursor.getString(11);

                    SdkSupplier supplier = new SdkSupplier(uid);
                    supplier.setName(name);
                    supplier.setLinkman(linkman);
                    supplier.setGender(gender);
                    supplier.setEmail(email);
                    supplier.setAddress(address);
                    supplier.setRemarks(remarks);
                    supplier.setEnable(enable);
                    supplier.setCreatedDatetime(createdDatetime);
                    supplier.setUpdatedDatetime(updatedDatetime);

                    suppliers.add(supplier);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // Returns an empty list, never null, when nothing matches or the cursor is null.
        return suppliers;
    }
}
