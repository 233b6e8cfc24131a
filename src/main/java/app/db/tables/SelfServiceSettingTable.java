/*
 * Keeps the self-service setting in the selfservicesetting table, one row per uid, and reads rows
 * back as the nested Setting type with its two switch columns. createTable assigns the database
 * field that query uses, so it has to run first.
 */
package app.db.tables;

import java.util.List;

/**
 * Singleton DAO for the self-service ordering setting (one row).
 */
public class SelfServiceSettingTable extends BaseTable {
    private static SelfServiceSettingTable mInstance;

    private SelfServiceSettingTable() {
        tbName = "selfservicesetting";
    }

    public static synchronized SelfServiceSettingTable getInstance() {
        if (mInstance == null) {
            mInstance = new SelfServiceSettingTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS selfservicesetting (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,autoClearAndCashier INT,autoCashierAndPrint INT,UNIQUE(uid));");
        return true;
    }

    public List<Setting> query(String selection, String[] args) {
        // Rows come with the newest id first, so a caller taking the first element gets the latest
        // inserted setting.
        return EntityRows.query(database, tbName, selection, args, "id DESC", Setting.class);
    }

    /** One row of the setting. */
    public static class Setting {
        public int autoClearAndCashier;
        public int autoCashierAndPrint;
    }
}
