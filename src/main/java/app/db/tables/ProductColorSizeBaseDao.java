/*
 * Creates the productColorSizeBase table of named entries with pinyin, a type, a number and a sort
 * number; a lazily built instance holds the database handle.
 */
package app.db.tables;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductColorSizeBaseDao {

    private SQLiteDatabase database;

    private ProductColorSizeBaseDao() {
        database = DatabaseHelper.getDatabase();
    }

    private static ProductColorSizeBaseDao instance = null;

    public static ProductColorSizeBaseDao getInstance() {
        if (instance == null) {
            instance = new ProductColorSizeBaseDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, and type defaults to 1 when a
        // row omits it.
        database.execSQL("CREATE TABLE IF NOT EXISTS productColorSizeBase " +
                "(id INTEGER PRIMARY KEY," +
                "userId INTEGER," +
                "name TEXT," +
                "pinyin TEXT," +
                "type INTEGER DEFAULT 1," +
                "number NVARCHAR," +
                "sortNo INTEGER DEFAULT NULL" +
                ");");
        return true;
    }
}
