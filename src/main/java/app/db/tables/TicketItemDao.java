/*
 * Stores receipt line items in ticketitem, with an index on ticketUid so the items of one receipt
 * can be found without scanning the table. save writes a receipt's items in one transaction,
 * stamped with the receipt's uid and time, and query and queryItems read them back in insertion
 * order. createTable must first assign the database.
 */
package app.db.tables;

import android.content.ContentValues;

import cn.valririo.www.vo.SdkTicketItem;

import java.util.List;

/**
 * Singleton DAO for the items of the receipts, by receipt (ticketUid).
 */
public class TicketItemDao extends BaseTable {
    private static TicketItemDao mInstance;

    private TicketItemDao() {
        tbName = "ticketitem";
    }

    public static synchronized TicketItemDao getInstance() {
        if (mInstance == null) {
            mInstance = new TicketItemDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS ticketitem (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,ticketUid INTEGER,"
                + "datetime TEXT,productUid INTEGER,quantity DECIMAL(10,5),content TEXT);");
        database.execSQL("CREATE INDEX IF NOT EXISTS ticketitemTicketUidIdx ON ticketitem (ticketUid);");
        return true;
    }

    /** Stores the receipt's items under the receipt. */
    public synchronized void save(List<SdkTicketItem> items, long ticketUid, String datetime) {
        // The transaction makes the batch all or nothing: if an exception escapes mid-loop,
        // endTransaction rolls back the items already inserted. An empty list commits nothing.
        database.beginTransaction();
        try {
            for (SdkTicketItem item : items) {
                ContentValues values = EntityRows.toValues(database, tbName, item);
                // These puts override any ticketUid or datetime the item itself mapped to, so
                // every item carries the receipt's values.
                values.put("ticketUid", ticketUid);
                values.put("datetime", datetime);
                database.insert(tbName, null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public List<SdkTicketItem> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SdkTicketItem.class);
    }

    public List<SdkTicketItem> queryItems(String selection, String[] args) {
        // Returns the same rows as query.
        return query(selection, args);
    }
}
