/*
 * Stores customers looked up for web orders in ticketcustomer, keyed by the order number in sn,
 * with the customer as text. The table has no unique constraint, so one sn can collect several
 * rows. query returns them oldest first and delete removes one by its row id, after createTable
 * has assigned the database.
 */
package app.db.tables;

import cn.valririo.www.mo.TicketCustomer;

import java.util.ArrayList;

/**
 * Singleton DAO for the customers found for web orders before checkout, by order number (sn).
 */
public class TicketCustomerTable extends BaseTable {
    private static TicketCustomerTable mInstance;

    private TicketCustomerTable() {
        tbName = "ticketcustomer";
    }

    public static synchronized TicketCustomerTable getInstance() {
        if (mInstance == null) {
            mInstance = new TicketCustomerTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS ticketcustomer (id INTEGER PRIMARY KEY AUTOINCREMENT,sn TEXT,sdkCustomer TEXT);");
        return true;
    }

    public synchronized long insert(TicketCustomer ticketCustomer) {
        return database.insert(tbName, null, EntityRows.toValues(database, tbName, ticketCustomer));
    }

    public ArrayList<TicketCustomer> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", TicketCustomer.class);
    }

    public synchronized void delete(TicketCustomer ticketCustomer) {
        // Matching on id removes only this one row, even when other rows share its sn.
        database.delete(tbName, "id=?", new String[]{ticketCustomer.getId() + ""});
    }
}
