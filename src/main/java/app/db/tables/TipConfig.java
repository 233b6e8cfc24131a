/*
 * Reads the account's tip switch from ticketgratuityrule through one eagerly created instance.
 * isEnabled asks the inherited isExist with the filter enable=1, which needs createTable to have
 * assigned the database.
 */
package app.db.tables;

/**
 * DAO for the tip (gratuity) switch of the account (one row).
 */
public class TipConfig extends BaseTable {
    public static final TipConfig instance = new TipConfig();

    private TipConfig() {
        tbName = "ticketgratuityrule";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS ticketgratuityrule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,enable INT,UNIQUE(uid));");
        return true;
    }

    public boolean isEnabled() {
        return isExist("enable=1", null);
    }
}
