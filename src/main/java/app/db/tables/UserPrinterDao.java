/*
 * Holds the printers set up for the account in userprinter, one row per uid, with the printer
 * stored as content. queryAll passes no filter and needs createTable to have assigned the
 * database.
 */
package app.db.tables;

import cn.valririo.www.mo.LocalUserPrinter;

import java.util.List;

/**
 * Singleton DAO for the printers the account set up in the back office, one row per uid.
 */
public class UserPrinterDao extends BaseTable {
    private static UserPrinterDao mInstance;

    private UserPrinterDao() {
        tbName = "userprinter";
    }

    public static synchronized UserPrinterDao getInstance() {
        if (mInstance == null) {
            mInstance = new UserPrinterDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS userprinter (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,content TEXT,UNIQUE(uid));");
        return true;
    }

    public List<LocalUserPrinter> queryAll() {
        // Ordering by id ASC keeps the printers in the order they were stored.
        return EntityRows.query(database, tbName, null, null, "id ASC", LocalUserPrinter.class);
    }
}
