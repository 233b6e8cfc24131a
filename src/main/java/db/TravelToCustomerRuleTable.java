/*
 * Stores traveller-to-member rules in table traveltocustomerrule and returns them as
 * SyncTravelToCustomerRule objects via EntityRows, in ascending id order.
 */
package db;

import app.db.tables.BaseTable;
import app.db.tables.DatabaseHelper;
import app.db.tables.EntityRows;
import cn.garravan.valririo.sync.entity.SyncTravelToCustomerRule;

import java.util.List;

/**
 * DAO for the rules that turn travellers (tour guides and their groups) into members, one row per uid.
 */
public class TravelToCustomerRuleTable extends BaseTable {
    public static final TravelToCustomerRuleTable INSTANCE = new TravelToCustomerRuleTable();
    /**
     * A second name for the same eagerly created instance; both fields refer to one object.
     */
    public static final TravelToCustomerRuleTable instance = INSTANCE;

    private TravelToCustomerRuleTable() {
        tbName = "traveltocustomerrule";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The flag column is named enabled here, not enable as in the sibling tables, so
        // selections passed to query must use that name.
        database.execSQL("CREATE TABLE IF NOT EXISTS traveltocustomerrule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,enabled INT,content TEXT,UNIQUE(uid));");
        return true;
    }

    public List<SyncTravelToCustomerRule> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SyncTravelToCustomerRule.class);
    }
}
