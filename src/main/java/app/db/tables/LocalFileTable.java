/*
 * Holds the local file records, at most one per file name, and removes a record by that name.
 */
package app.db.tables;

/**
 * Singleton DAO for the files downloaded for the AI engine, by file name.
 */
public class LocalFileTable extends BaseTable {
    private static LocalFileTable mInstance;

    private LocalFileTable() {
        tbName = "localfile";
    }

    public static synchronized LocalFileTable getInstance() {
        if (mInstance == null) {
            mInstance = new LocalFileTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(name) keys the records by file name; md5 and datetime are stored as text.
        database.execSQL("CREATE TABLE IF NOT EXISTS localfile (id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,path TEXT,md5 TEXT,datetime TEXT,UNIQUE(name));");
        return true;
    }

    public synchronized int deleteByName(String name) {
        // Returns the number of rows deleted: 0 when no record has that name, and at most 1
        // because names are unique.
        return database.delete(tbName, "name=?", new String[]{name});
    }
}
