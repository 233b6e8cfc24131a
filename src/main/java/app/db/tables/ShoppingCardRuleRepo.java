/*
 * Stores shopping card rules in shoppingcardrule, one row per uid because of UNIQUE(uid), with the
 * name, enable flag, duration in days and pay limit as columns. The single lazily created instance
 * needs createTable to assign the database field before query reads rows in insertion order.
 */
package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;

import java.util.List;

/**
 * Singleton DAO for the shopping (gift) card rules, one row per uid.
 */
public class ShoppingCardRuleRepo extends BaseTable {
    private static ShoppingCardRuleRepo mInstance;

    private ShoppingCardRuleRepo() {
        tbName = "shoppingcardrule";
    }

    public static synchronized ShoppingCardRuleRepo getInstance() {
        if (mInstance == null) {
            mInstance = new ShoppingCardRuleRepo();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS shoppingcardrule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,name TEXT,enable INT,durationInDays INT,payLimit INT,UNIQUE(uid));");
        return true;
    }

    public List<SyncShoppingCardRule> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SyncShoppingCardRule.class);
    }
}
