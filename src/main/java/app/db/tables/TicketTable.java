/*
 * Persists receipts in ticket and their upload records in ticketadd, one row per uid in each
 * table. toValues fills the filterable columns from a receipt's SdkTicket and stores the whole
 * Ticket as JSON in content. Both save variants update by uid and insert only when no row matched.
 * The narrow updates change a receipt's upload state, order numbers or logs by uid without
 * touching content, and the ticketadd methods read and mark upload records by state. createTable
 * must first assign the database that all of these use.
 */
package app.db.tables;

import android.content.ContentValues;

import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTicketAdd;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton DAO for the receipts (tickets), one row per uid, and their upload records
 * (ticketadd): the receipt's own fields are the columns queries filter on, the whole receipt is
 * kept as JSON (content).
 */
public class TicketTable extends BaseTable {
    private static TicketTable mInstance;

    private TicketTable() {
        tbName = "ticket";
    }

    public static synchronized TicketTable getInstance() {
        if (mInstance == null) {
            mInstance = new TicketTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // sentState and uploadCount start at 0 until updateSentState writes them.
        database.execSQL("CREATE TABLE IF NOT EXISTS ticket (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,sn TEXT,datetime TEXT,"
                + "webOrderNo TEXT,reversed INT DEFAULT 0,sentState INT DEFAULT 0,uploadCount INT DEFAULT 0,localOrderNo TEXT,"
                + "externalOrderNo TEXT,remark TEXT,isFromReservation INT,cashCouponPaySummary TEXT,customerBalanceUsedLog TEXT,"
                + "content TEXT,UNIQUE(uid));");
        database.execSQL("CREATE TABLE IF NOT EXISTS ticketadd (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,ticketUid INTEGER,"
                + "datetime TEXT,refund INT DEFAULT 0,sentState INT DEFAULT 0,uploadCount INT DEFAULT 0,content TEXT,UNIQUE(uid));");
        return true;
    }

    private ContentValues toValues(Ticket ticket) {
        // The filter columns come from the inner SdkTicket only, while content holds the whole
        // Ticket serialized by Gson, including parts that have no column.
        ContentValues values = EntityRows.toValues(database, tbName, ticket.getSdkTicket());
        values.put("content", EntityRows.GSON.toJson(ticket));
        return values;
    }

    /** Stores the receipt, replacing the row of the same uid. */
    public synchronized void save(Ticket ticket) {
        ContentValues values = toValues(ticket);
        String uid = values.getAsString("uid");
        // The update runs first and the insert second, so a uid already stored is overwritten in
        // place and UNIQUE(uid) is never hit, while a null or unknown uid goes to insert. Saving
        // uid 42 twice updates the same row the second time.
        if (uid == null || database.update(tbName, values, "uid=?", new String[]{uid}) == 0) {
            database.insert(tbName, null, values);
        }
    }

    /** Stores a receipt that another till uploaded (sync), with its member. */
    public synchronized void save(SdkTicketAdd add, SdkCustomer customer) {
        ContentValues values = EntityRows.toValues(database, tbName, add);
        // The add's own fields become the sdkTicket object, a non-null customer is nested in it as
        // sdkCustomer, and the result is wrapped as {"sdkTicket": {...}} for content.
        JsonObject sdkTicket = EntityRows.GSON.toJsonTree(add).getAsJsonObject();
        if (customer != null) {
            sdkTicket.add("sdkCustomer", EntityRows.GSON.toJsonTree(customer));
        }
        JsonObject ticket = new JsonObject();
        ticket.add("sdkTicket", sdkTicket);
        values.put("content", ticket.toString());
        String uid = values.getAsString("uid");
        // Follows the same update-then-insert rule as the other save.
        if (uid == null || database.update(tbName, values, "uid=?", new String[]{uid}) == 0) {
            database.insert(tbName, null, values);
        }
    }

    public synchronized void update(Ticket ticket) {
        // Unlike save, this inserts nothing for a uid with no row.
        database.update(tbName, toValues(ticket), "uid=?", new String[]{ticket.getSdkTicket().getUid() + ""});
    }

    public List<Ticket> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", Ticket.class);
    }

    public List<Ticket> queryTickets(String selection, String[] args) {
        return query(selection, args);
    }

    public boolean hasTicket(long uid, int sentState) {
        return isExist("uid=? AND sentState=?", new String[]{uid + "", sentState + ""});
    }

    /**
     * Every narrow update goes through here, so they share the instance's lock and each matches
     * one receipt by uid.
     */
    private synchronized void updateColumns(long uid, ContentValues values) {
        database.update(tbName, values, "uid=?", new String[]{uid + ""});
    }

    public void updateSentState(long uid, int sentState, int uploadCount) {
        ContentValues values = new ContentValues();
        values.put("sentState", sentState);
        values.put("uploadCount", uploadCount);
        updateColumns(uid, values);
    }

    public void updateOrderInfo(long uid, String localOrderNo, String externalOrderNo, String remark, Integer isFromReservation) {
        ContentValues values = new ContentValues();
        values.put("localOrderNo", localOrderNo);
        values.put("externalOrderNo", externalOrderNo);
        values.put("remark", remark);
        // A null isFromReservation is stored as SQL NULL, not 0.
        values.put("isFromReservation", isFromReservation);
        updateColumns(uid, values);
    }

    public void updateCashCouponPaySummary(long uid, Object summary) {
        ContentValues values = new ContentValues();
        values.put("cashCouponPaySummary", EntityRows.GSON.toJson(summary));
        updateColumns(uid, values);
    }

    public void updateCustomerBalanceUsedLog(long uid, Object usedLog) {
        ContentValues values = new ContentValues();
        // A String is stored unchanged and other objects go through Gson: the string abc stays
        // abc, whereas toJson would store it in quotes.
        values.put("customerBalanceUsedLog", usedLog instanceof String ? (String) usedLog : EntityRows.GSON.toJson(usedLog));
        updateColumns(uid, values);
    }

    /** The receipt's upload records in the given state. */
    public List<SdkTicketAdd> queryTicketAdds(long ticketUid, int sentState) {
        // Reads ticketadd by its literal name rather than tbName, filtered to one receipt's
        // records in one state, oldest first.
        return EntityRows.query(database, "ticketadd", "ticketUid=? AND sentState=?", new String[]{ticketUid + "", sentState + ""}, "id ASC",
                SdkTicketAdd.class);
    }

    public synchronized void updateTicketAddState(SdkTicketAdd add, int sentState, int uploadCount) {
        ContentValues values = new ContentValues();
        values.put("sentState", sentState);
        values.put("uploadCount", uploadCount);
        // The row is picked by the add's uid, which UNIQUE(uid) limits to at most one row.
        database.update("ticketadd", values, "uid=?", new String[]{add.getUid() + ""});
    }
}
