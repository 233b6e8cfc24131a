/*
 * Defines producttaggroup, which holds named tag groups with a group type and an orderIndex, one
 * row per uid.
 */
package app.db.tables;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductTagGroupTable {
    private static ProductTagGroupTable instance;
    private SQLiteDatabase database;

    private ProductTagGroupTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized ProductTagGroupTable getInstance() {
        if (null == instance) {
            instance = new ProductTagGroupTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) makes a second insert for the same uid fail. orderIndex is a plain integer,
        // and the table applies no ordering by it.
        String sql = "CREATE TABLE IF NOT EXISTS producttaggroup (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "name VARCHAR(32)," +
                "groupType INTEGER," +
                "orderIndex INTEGER," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(sql);

        return true;
    }
}
