/*
 * Lazily creates a single store for the aistudylog table and appends rows to it. createTable
 * creates the table if it is absent and binds the database handle that insert then uses.
 */
package app.db.tables;

import cn.valririo.www.mo.AiStudyLog;

/**
 * Singleton DAO for the log of what the AI recognition learned.
 */
public class AiStudyLogStore extends BaseTable {
    private static AiStudyLogStore mInstance;

    private AiStudyLogStore() {
        tbName = "aistudylog";
    }

    /**
     * Synchronized so that two threads calling this for the first time cannot build two instances.
     */
    public static synchronized AiStudyLogStore getInstance() {
        if (mInstance == null) {
            mInstance = new AiStudyLogStore();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        // Re-reads the handle so that insert writes through the database that is current when the
        // table is created.
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS aistudylog (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,content TEXT);");
        return true;
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public synchronized long insert(AiStudyLog entity) {
        return database.insert(tbName, null, EntityRows.toValues(database, tbName, entity));
    }
}
