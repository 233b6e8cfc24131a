/*
 * Stores shop guides in the guider table: save writes a guide by uid, delete removes it by uid,
 * and query reads them back in id order, all through the handle createTable fetches.
 */
package app.db.tables;

import cn.valririo.www.vo.SdkGuider;

import java.util.ArrayList;

/**
 * Singleton DAO for the shop guides (sales assistants), one row per uid.
 */
public class GuiderDao extends BaseTable {
    private static GuiderDao mInstance;

    private GuiderDao() {
        tbName = "guider";
    }

    public static synchronized GuiderDao getInstance() {
        if (mInstance == null) {
            mInstance = new GuiderDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS guider (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,jobNumber TEXT,name TEXT,tel TEXT,enable INT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SdkGuider> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SdkGuider.class);
    }

    public synchronized void save(SdkGuider entity) {
        // EntityRows.save first updates the row with the same uid and inserts only when no row
        // matched, so saving a known guide again keeps one row; the returned id is dropped.
        EntityRows.save(database, tbName, entity, "uid");
    }

    public synchronized int delete(SdkGuider entity) {
        return database.delete(tbName, "uid=?", new String[]{entity.getUid() + ""});
    }
}
