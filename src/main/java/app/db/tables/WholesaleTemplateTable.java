/*
 * Defines wholesaleTemplate, whose rows each describe one template item with a flag, attribute,
 * width, table type and template type, one row per uid.
 */
package app.db.tables;

import com.tencent.wcdb.database.SQLiteDatabase;

public class WholesaleTemplateTable {
    private static WholesaleTemplateTable instance;
    private SQLiteDatabase database;

    private WholesaleTemplateTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized WholesaleTemplateTable getInstance() {
        if (null == instance) {
            instance = new WholesaleTemplateTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Timestamps are stored as VARCHAR(50) text. For width, DECIMAL(10,0) gives numeric
        // affinity but does not force whole numbers. UNIQUE(uid) makes a second row with the same
        // uid fail.
        String sql = "CREATE TABLE IF NOT EXISTS wholesaleTemplate (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid BIGINT(19)," +
                "userId INT(10)," +
                "item VARCHAR(255)," +
                "flag SMALLINT(5)," +
                "attribute VARCHAR(255)," +
                "width DECIMAL(10,0)," +
                "tableType SMALLINT(5)," +
                "templateType SMALLINT(5)," +
                "createdDatetime VARCHAR(50)," +
                "updatedDatetime VARCHAR(50)," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(sql);

        return true;
    }
}
