package app.db.tables;

import cn.valririo.www.hardware.printer.oject.PrintConfig;

/**
 * Singleton DAO for the print state that printers report for their jobs (PrintConfig), one row per
 * job uid.
 */
public class PrintConfigTable extends BaseTable {
    private static PrintConfigTable mInstance;

    private PrintConfigTable() {
        tbName = "printconfig";
    }

    public static synchronized PrintConfigTable getInstance() {
        if (mInstance == null) {
            mInstance = new PrintConfigTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS printconfig (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,content TEXT,UNIQUE(uid));");
        return true;
    }

    public synchronized long insert(PrintConfig entity) {
        return EntityRows.save(database, tbName, entity, "uid");
    }
}
