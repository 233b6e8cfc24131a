/*
 * Defines the employeeRoleCashAuth table, which gives each pair of role uid and authority uid an
 * enable flag and a userId.
 */
package app.db.tables;

import com.tencent.wcdb.database.SQLiteDatabase;

public class EmployeeRoleCashAuthTable {
    private static EmployeeRoleCashAuthTable instance;
    private SQLiteDatabase database;

    private EmployeeRoleCashAuthTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static EmployeeRoleCashAuthTable getInstance() {
        if (null == instance) {
            instance = new EmployeeRoleCashAuthTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // unique(roleUid, authUid) allows one row per pair, so a second insert for the same role
        // and authority fails unless the insert uses a replacing conflict clause.
        String sql = "CREATE TABLE IF NOT EXISTS employeeRoleCashAuth (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "roleUid INTEGER," +
                "authUid INTEGER," +
                "enable INTEGER," +
                "unique(roleUid, authUid)" +
                ");";

        database.execSQL(sql);

        return true;
    }
}
