/*
 * Defines the customercategoryfestivalpointrule table, one row per uid, giving a customer category
 * a points multiple that applies between a begin date and an end date.
 */
package app.db.tables;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CustomerCategoryFestivalPointRuleTable {

    private static CustomerCategoryFestivalPointRuleTable instance;
    private SQLiteDatabase database;

    private CustomerCategoryFestivalPointRuleTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerCategoryFestivalPointRuleTable getInstance() {
        if (null == instance) {
            instance = new CustomerCategoryFestivalPointRuleTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Because of NOT NULL, any insert missing uid, categoryUid, multiple or either date fails.
        // UNIQUE(uid) makes a second row with the same uid fail. Dates are plain TEXT, and
        // multiple only gets numeric affinity.
        String sql = "CREATE TABLE IF NOT EXISTS customercategoryfestivalpointrule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER NOT NULL," +
                "userId INT(10)," +
                "categoryUid INTEGER NOT NULL," +
                "multiple DECIMAL(10,2) NOT NULL," +
                "beginDate TEXT NOT NULL," +
                "endDate TEXT NOT NULL," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(sql);
        return true;
    }
}
