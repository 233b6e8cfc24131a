/*
 * Creates the PointExchangeRule table through one lazily built shared instance that keeps the
 * DatabaseHelper handle; it holds only the schema.
 */
package app.db.tables;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PointExchangeRuleTable {
    public static synchronized PointExchangeRuleTable getInstance() {
        if (PointExchangeRuleTable.instance == null) {
            PointExchangeRuleTable.instance = new PointExchangeRuleTable();
        }

        return PointExchangeRuleTable.instance;
    }

    private static PointExchangeRuleTable instance;
    private PointExchangeRuleTable() {
        this.database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        this.database = DatabaseHelper.getDatabase();
        // Every quantity, point and money column is NOT NULL, so inserts must supply them, while
        // the customer, category, remarks and date columns may be NULL; UNIQUE(uid) keeps one row
        // per rule beside the local AUTOINCREMENT id.
        this.database.execSQL("CREATE TABLE IF NOT EXISTS PointExchangeRule (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`userId` INT(10) NOT NULL,`uid` BIGINT(19) NOT NULL,`productUid` BIGINT(19) NOT NULL,`customerUserId` BIGINT(19) DEFAULT NULL,`customerCategoryUid` BIGINT(19) DEFAULT NULL,`quantity` DECIMAL(10,3) NOT NULL,`maxExchangeQuantity` DECIMAL(10,3) NOT NULL,`exchangedQuantity` DECIMAL(10,3) NOT NULL,`exchangeQuantityForCustromer` DECIMAL(10,3) NOT NULL,`requirePoint` DECIMAL(10,2) NOT NULL,`requireMoney` DECIMAL(10,2) NOT NULL,`remarks` VARCHAR(255) DEFAULT NULL,`beginDateTime` DATETIME DEFAULT NULL,`endDateTime` DATETIME DEFAULT NULL,UNIQUE(uid));");
        return true;
    }


    private SQLiteDatabase database;
}
