/*
 * Creates the ticketgratuityruleitem table and reads its rules as SyncTicketGratuityRuleItem
 * objects through EntityRows, sorted by sortValue and then by id.
 */
package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncTicketGratuityRuleItem;

import java.util.ArrayList;

/**
 * DAO for the tip (gratuity) rates offered on receipts, one row per uid.
 */
public class GratuityRuleTable extends BaseTable {
    /**
     * This instance is built when the class loads; query reads the database handle that
     * createTable fetches, so createTable runs first.
     */
    public static final GratuityRuleTable instance = new GratuityRuleTable();

    private GratuityRuleTable() {
        tbName = "ticketgratuityruleitem";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS ticketgratuityruleitem (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,sortValue INT,content TEXT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SyncTicketGratuityRuleItem> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "sortValue ASC, id ASC", SyncTicketGratuityRuleItem.class);
    }
}
