/*
 * Keeps printed day numbers linked to a receipt uid and a ticket uid, updates one by its uid, and
 * reads those belonging to a list of receipts.
 */
package app.db.tables;

import cn.valririo.www.vo.PrintDayNo;

import java.util.List;

/**
 * DAO for the day numbers printed on hung receipts, moved to the receipt (ticketUid) at checkout.
 */
public class PrintDayNoDao extends BaseTable {
    /**
     * Built eagerly when the class loads instead of through a lazy getInstance; the database
     * handle is still assigned in createTable.
     */
    public static final PrintDayNoDao INSTANCE = new PrintDayNoDao();

    private PrintDayNoDao() {
        tbName = "printdayno";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS printdayno (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,receiptUid INTEGER,ticketUid INTEGER,dayNo TEXT,datetime TEXT,UNIQUE(uid));");
        return true;
    }

    public synchronized int update(PrintDayNo entity) {
        // Returns the number of rows changed, which is 0 when no row has the entity's uid; no row
        // is inserted in that case.
        return database.update(tbName, EntityRows.toValues(database, tbName, entity), "uid=?", new String[]{entity.getUid() + ""});
    }

    public List<PrintDayNo> queryByReceiptUids(List<Long> receiptUids) {
        // The uids are joined into the SQL text by DatabaseHelper.joinIds instead of being bound,
        // which is why args is null.
        return EntityRows.query(database, tbName, "receiptUid IN (" + DatabaseHelper.joinIds(receiptUids) + ")", null, "id ASC", PrintDayNo.class);
    }
}
