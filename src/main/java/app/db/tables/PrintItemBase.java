package app.db.tables;

/**
 * Singleton DAO for the products whose stock is sold and printed by case (sellState 1).
 */
public class PrintItemBase extends BaseTable {
    private static PrintItemBase mInstance;

    private PrintItemBase() {
        tbName = "printitem";
    }

    public static synchronized PrintItemBase getInstance() {
        if (mInstance == null) {
            mInstance = new PrintItemBase();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS printitem (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,productUid INTEGER,sellState INT,UNIQUE(uid));");
        return true;
    }
}
