/*
 * Keeps the member deposit rules in table customerdepositrule and returns them as
 * SyncCustomerDepositRule objects via EntityRows; getInstance creates the one instance lazily
 * under the class lock.
 */
package db;

import app.db.tables.BaseTable;
import app.db.tables.DatabaseHelper;
import app.db.tables.EntityRows;
import cn.garravan.valririo.sync.entity.SyncCustomerDepositRule;

import java.util.List;

/**
 * Singleton DAO for the member deposit (stored goods) rules, one row per uid.
 */
public class CustomerDepositRuleTable extends BaseTable {
    private static CustomerDepositRuleTable mInstance;

    private CustomerDepositRuleTable() {
        tbName = "customerdepositrule";
    }

    public static synchronized CustomerDepositRuleTable getInstance() {
        if (mInstance == null) {
            mInstance = new CustomerDepositRuleTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows one row per uid; createTable also assigns the database handle that
        // query relies on.
        database.execSQL("CREATE TABLE IF NOT EXISTS customerdepositrule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,enable INT,content TEXT,UNIQUE(uid));");
        return true;
    }

    public List<SyncCustomerDepositRule> query(String selection, String[] args) {
        // Rows come back in ascending id, which with AUTOINCREMENT is insertion order.
        return EntityRows.query(database, tbName, selection, args, "id ASC", SyncCustomerDepositRule.class);
    }
}
