/*
 * Defines subsidyruleitem, which links a rule, given by ruleUserId and ruleUid, to a customer
 * user, a customer category and a department uid.
 */
package app.db.tables;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SubsidyRuleItemTable {
    private static SubsidyRuleItemTable instance;
    private SQLiteDatabase database;

    private SubsidyRuleItemTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized SubsidyRuleItemTable getInstance() {
        if (null == instance) {
            instance = new SubsidyRuleItemTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // There is no UNIQUE constraint or index, so repeated links are kept as separate rows.
        // SQLite does not enforce the INT(10) and BIGINT(19) widths; both columns get integer
        // affinity and hold 64-bit values.
        String sql = "CREATE TABLE IF NOT EXISTS subsidyruleitem (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ruleUserId INT(10)," +
                "ruleUid BIGINT(19)," +
                "customerUserId INT(10)," +
                "customerCategoryUid BIGINT(19)," +
                "departmentUid BIGINT(19)" +
                ");";

        database.execSQL(sql);

        return true;
    }
}
