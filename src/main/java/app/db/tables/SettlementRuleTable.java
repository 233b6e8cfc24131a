/*
 * Defines settlementrule, one row per uid holding a discount name, a discount type and a
 * forUserId.
 */
package app.db.tables;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SettlementRuleTable {

    private static SettlementRuleTable instance;
    private SQLiteDatabase database;

    private SettlementRuleTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized SettlementRuleTable getInstance() {
        if (null == instance) {
            instance = new SettlementRuleTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // IF NOT EXISTS leaves an existing table untouched, so a column added here never reaches a
        // database that already has the table. UNIQUE(uid) makes a duplicate uid fail.
        String sql = "CREATE TABLE IF NOT EXISTS settlementrule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "discountName VARCHAR(255)," +
                "discountType VARCHAR(255)," +
                "forUserId INTEGER," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);

        return true;
    }
}
