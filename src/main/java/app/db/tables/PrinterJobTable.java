/*
 * Stores print jobs keyed by their uid and finds them by receipt uid and print type. insert adds a
 * job, delete removes one by uid, and clear and deleteAll empty the table. query builds one
 * placeholder per print type so that every value is passed as a bound argument.
 */
package app.db.tables;

import cn.valririo.www.mo.SdkPrinterJob;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton DAO for the print jobs kept until their printer confirms, by receipt (orderTicketUid) and print type.
 */
public class PrinterJobTable extends BaseTable {
    private static PrinterJobTable mInstance;

    private PrinterJobTable() {
        tbName = "printerjob";
    }

    public static synchronized PrinterJobTable getInstance() {
        if (mInstance == null) {
            mInstance = new PrinterJobTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // orderTicketUid and printType are text columns, so lookups compare strings; UNIQUE(uid)
        // rejects a second row for the same job.
        database.execSQL("CREATE TABLE IF NOT EXISTS printerjob (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,orderTicketUid TEXT,printType TEXT,datetime TEXT,content TEXT,UNIQUE(uid));");
        return true;
    }

    public synchronized long insert(SdkPrinterJob entity) {
        // When the job's uid is already stored, the unique constraint rejects the row, and with
        // Android's SQLiteDatabase insert then returns -1.
        return database.insert(tbName, null, EntityRows.toValues(database, tbName, entity));
    }

    public synchronized int delete(SdkPrinterJob entity) {
        // Removes by uid alone and returns 0 when the job is already gone.
        return database.delete(tbName, "uid=?", new String[]{entity.getUid() + ""});
    }

    public synchronized void clear() {
        database.delete(tbName, null, null);
    }

    public void deleteAll() {
        // Same as clear: every job is deleted.
        clear();
    }

    /** The jobs of the receipt of one of the print types. */
    public List<SdkPrinterJob> query(String orderTicketUid, String[] printTypes) {
        StringBuilder where = new StringBuilder("orderTicketUid=?");
        List<String> args = new ArrayList<>();
        args.add(orderTicketUid);
        // A null or empty printTypes array means no type filter, so every job of the receipt
        // matches.
        if (printTypes != null && printTypes.length > 0) {
            where.append(" AND printType IN (");
            for (int i = 0; i < printTypes.length; i++) {
                where.append(i == 0 ? "?" : ",?");
                args.add(printTypes[i]);
            }
            where.append(")");
        }
        // Jobs come back oldest first, by id.
        return EntityRows.query(database, tbName, where.toString(), args.toArray(new String[0]), "id ASC", SdkPrinterJob.class);
    }
}
