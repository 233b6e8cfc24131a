package db;

import app.db.tables.BaseTable;
import app.db.tables.DatabaseHelper;
import app.db.tables.EntityRows;

/**
 * DAO for the paid features of the account, one row per feature.
 */
public class FeatureTable extends BaseTable {
    public static final FeatureTable INSTANCE = new FeatureTable();

    private FeatureTable() {
        tbName = "feature";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS feature (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,name TEXT,enable INT,expireDate TEXT,UNIQUE(uid));");
        return true;
    }

    /** Whether an enabled feature is bought for the account. */
    public boolean isAvailable() {
        return isExist("enable=1", null);
    }
}
