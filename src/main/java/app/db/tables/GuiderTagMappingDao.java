/*
 * Creates the guidertagmapping table linking guider uids to guider tag uids, through one lazily
 * built instance.
 */
package app.db.tables;

import com.tencent.wcdb.database.SQLiteDatabase;

public class GuiderTagMappingDao {

    private SQLiteDatabase database;

    private GuiderTagMappingDao() {
        database = DatabaseHelper.getDatabase();
    }

    private static GuiderTagMappingDao instance;

    public synchronized static GuiderTagMappingDao getInstance() {
        if (instance == null) {
            instance = new GuiderTagMappingDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(guiderUid,guiderTagUid) lets a given tag be mapped to a given guider only once.
        database.execSQL("CREATE TABLE IF NOT EXISTS guidertagmapping ( id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,guiderUid INTEGER,guiderTagUid INTEGER,createdDateTime TEXT,UNIQUE(guiderUid,guiderTagUid));");
        return true;
    }
}
