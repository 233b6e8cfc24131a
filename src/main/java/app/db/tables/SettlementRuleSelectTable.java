/*
 * Defines settlementruleselect, whose rows link a settlement rule uid to a priority, a discount
 * name and type, and optionally a promotion rule name and uid.
 */
package app.db.tables;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SettlementRuleSelectTable {
    private static SettlementRuleSelectTable instance;
    private SQLiteDatabase database;

    private SettlementRuleSelectTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized SettlementRuleSelectTable getInstance() {
        if (null == instance) {
            instance = new SettlementRuleSelectTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // promotionRuleName and promotionRuleUid default to NULL, so rows without a promotion rule
        // can omit them. UNIQUE(uid) allows one row per uid. priority is a plain integer, and
        // nothing forces its values to be distinct.
        String sql = "CREATE TABLE IF NOT EXISTS settlementruleselect (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "settlementRuleUid INTEGER," +
                "priority INTEGER," +
                "discountName VARCHAR(255)," +
                "discountType VARCHAR(255)," +
                "promotionRuleName VARCHAR(255) DEFAULT NULL," +
                "promotionRuleUid INTEGER DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(sql);

        return true;
    }
}
