package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Holds the database handle for the promotion and rule readers in app.dao.
 */
public class AppDatabase {
    private static SQLiteDatabase database;

    public static void init(SQLiteDatabase db) {
        database = db;
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }
}
