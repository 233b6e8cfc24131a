/*
 * Keeps the limited-stock setting rows in a table unique on uid, with the body in content, and
 * hands back one of them. Callers use the eager instance, run createTable to assign the database
 * field, then read through getSetting.
 */
package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncProductLimitStockSetting;

import java.util.ArrayList;

/**
 * DAO for the setting of the products sold in limited stock (one row).
 */
public class ProductLimitStockSettingTable extends BaseTable {
    public static final ProductLimitStockSettingTable instance = new ProductLimitStockSettingTable();

    private ProductLimitStockSettingTable() {
        tbName = "productlimitstocksetting";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productlimitstocksetting (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,enable INT,content TEXT,UNIQUE(uid));");
        return true;
    }

    public SyncProductLimitStockSetting getSetting() {
        // Sorting by id descending makes the row with the highest id win when several exist; under
        // AUTOINCREMENT that is the last one inserted. An empty table gives null.
        ArrayList<SyncProductLimitStockSetting> list = EntityRows.query(database, tbName, null, null, "id DESC", SyncProductLimitStockSetting.class);
        return list.isEmpty() ? null : list.get(0);
    }
}
