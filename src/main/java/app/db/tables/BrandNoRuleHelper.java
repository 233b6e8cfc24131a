/*
 * Reads the brand numbering rules, keeping the newest row of each kind. The till rule has
 * terminalType 1, and every other row, including rows with no type, counts as the general rule.
 */
package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule;

import java.util.ArrayList;

/**
 * Singleton DAO for the numbering rules of the brand (receipt numbers): one for the tills (terminalType 1) and the general one.
 */
public class BrandNoRuleHelper extends BaseTable {
    private static BrandNoRuleHelper mInstance;

    private BrandNoRuleHelper() {
        tbName = "userbrandnorule";
    }

    public static synchronized BrandNoRuleHelper getInstance() {
        if (mInstance == null) {
            mInstance = new BrandNoRuleHelper();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS userbrandnorule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,terminalType INT,content TEXT,UNIQUE(uid));");
        return true;
    }

    /**
     * Fetches every till rule, newest id first, and returns the first one, or null when there is
     * none.
     */
    public SyncUserBrandNoRule getPosRule() {
        ArrayList<SyncUserBrandNoRule> list = EntityRows.query(database, tbName, "terminalType=1", null, "id DESC", SyncUserBrandNoRule.class);
        return list.isEmpty() ? null : list.get(0);
    }

    public SyncUserBrandNoRule getRule() {
        // IFNULL counts a missing terminalType as 0. Without it, NULL<>1 would not be true in SQL
        // and untyped rows would be skipped, whereas here types NULL, 0 and 2 all qualify. The
        // newest matching row is returned, or null.
        ArrayList<SyncUserBrandNoRule> list = EntityRows.query(database, tbName, "IFNULL(terminalType,0)<>1", null, "id DESC", SyncUserBrandNoRule.class);
        return list.isEmpty() ? null : list.get(0);
    }
}
