/*
 * Keeps the store ids of the Alipay touch white list in table alipaytouchwhitelist and answers
 * membership checks through the inherited isExist.
 */
package db;

import app.db.tables.BaseTable;
import app.db.tables.DatabaseHelper;
import app.db.tables.EntityRows;

/**
 * DAO for the Alipay touch white list: the store ids allowed to use it.
 */
public class AlipayTouchWhiteListTable extends BaseTable {
    public static final AlipayTouchWhiteListTable INSTANCE = new AlipayTouchWhiteListTable();

    private AlipayTouchWhiteListTable() {
        tbName = "alipaytouchwhitelist";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Uniqueness is on uid, not storeId, so one store id may appear in several rows; contains
        // only tests for at least one.
        database.execSQL("CREATE TABLE IF NOT EXISTS alipaytouchwhitelist (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,storeId TEXT,UNIQUE(uid));");
        return true;
    }

    public boolean contains(String storeId) {
        return isExist("storeId=?", new String[]{storeId});
    }
}
