/*
 * Keeps product units by name in a table unique on uid. createTable on the lazy singleton assigns
 * the database field that query reads. query takes a caller's where clause with ? arguments and
 * returns the units oldest id first.
 */
package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncProductUnit;

import java.util.ArrayList;

/**
 * Singleton DAO for the product units (piece, box, kg), one row per uid.
 */
public class ProductUnitDao extends BaseTable {
    private static ProductUnitDao mInstance;

    private ProductUnitDao() {
        tbName = "productunit";
    }

    public static synchronized ProductUnitDao getInstance() {
        if (mInstance == null) {
            mInstance = new ProductUnitDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // enable is stored as INT, so query also returns disabled units unless the caller's
        // selection filters on it.
        database.execSQL("CREATE TABLE IF NOT EXISTS productunit (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,name TEXT,enable INT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SyncProductUnit> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SyncProductUnit.class);
    }
}
