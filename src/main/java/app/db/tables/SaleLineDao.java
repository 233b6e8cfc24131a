/*
 * Creates a one-row-per-uid table of tenant state (status, type, point switch, expiry) and reads
 * its rows as SaleLine objects through EntityRows, ordered by id. The caller's selection and args
 * reach SQL unchanged, and a null selection returns every row.
 */
package app.db.tables;

import app.checkout.model.SaleLine;

import java.util.List;

/**
 * Singleton DAO for the shop account's service state (status, edition type, points), one row.
 */
public class SaleLineDao extends BaseTable {
    private static SaleLineDao mInstance;

    private SaleLineDao() {
        tbName = "tenant";
    }

    public static synchronized SaleLineDao getInstance() {
        if (mInstance == null) {
            mInstance = new SaleLineDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // expireDate is TEXT, so any comparison on it in a selection is a string comparison.
        database.execSQL("CREATE TABLE IF NOT EXISTS tenant (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,status INT,type INT,pointEnable INT,expireDate TEXT,UNIQUE(uid));");
        return true;
    }

    public List<SaleLine> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SaleLine.class);
    }
}
