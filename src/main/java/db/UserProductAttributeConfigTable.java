/*
 * Stores the account product attribute configuration in table userproductattributeconfig and
 * returns it as SyncUserProductAttributeConfig objects in ascending id order; the one instance is
 * created eagerly.
 */
package db;

import app.db.tables.BaseTable;
import app.db.tables.DatabaseHelper;
import app.db.tables.EntityRows;
import cn.garravan.valririo.sync.entity.SyncUserProductAttributeConfig;

import java.util.List;

/**
 * DAO for the account product attribute configuration, one row per uid.
 */
public class UserProductAttributeConfigTable extends BaseTable {
    public static final UserProductAttributeConfigTable INSTANCE = new UserProductAttributeConfigTable();

    private UserProductAttributeConfigTable() {
        tbName = "userproductattributeconfig";
    }

    @Override
    public boolean createTable() {
        // query reads the handle assigned here, so createTable has to run before any query.
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS userproductattributeconfig (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,content TEXT,UNIQUE(uid));");
        return true;
    }

    public List<SyncUserProductAttributeConfig> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SyncUserProductAttributeConfig.class);
    }
}
