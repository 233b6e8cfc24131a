/*
 * Stores member privilege card rules in a table with one row per uid, keeping the rule body in a
 * content text column. Callers use the eagerly built INSTANCE, run createTable, then save.
 */
package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncCustomerPrivilegeCardRule;

/**
 * DAO for the member privilege card rules, one row per uid.
 */
public class PrivilegeCardRuleDao extends BaseTable {
    public static final PrivilegeCardRuleDao INSTANCE = new PrivilegeCardRuleDao();

    private PrivilegeCardRuleDao() {
        tbName = "customerprivilegecardrule";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS customerprivilegecardrule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,enable INT,content TEXT,UNIQUE(uid));");
        return true;
    }

    /**
     * Synchronized on INSTANCE, so saves from several threads run one at a time. The uid column
     * passed here is the table's unique key.
     */
    public synchronized void save(SyncCustomerPrivilegeCardRule entity) {
        EntityRows.save(database, tbName, entity, "uid");
    }
}
