/*
 * Writes and reads downgrade history rows, turning entities into columns and back through
 * EntityRows; createTable fetches the database handle that insert, update and query use, so it
 * runs first.
 */
package app.db.tables;

import cn.valririo.www.vo.SdkOrderDeliveryDowngradeHistory;

import java.util.List;

/**
 * DAO for the history of web orders whose delivery was downgraded, one row per uid.
 */
public class DeliveryDowngradeHistoryDao extends BaseTable {
    public static final DeliveryDowngradeHistoryDao INSTANCE = new DeliveryDowngradeHistoryDao();

    private DeliveryDowngradeHistoryDao() {
        tbName = "deliverydowngradehistory";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS deliverydowngradehistory (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,orderNo TEXT,status INT,createdDatetime TEXT,updatedDatetime TEXT,UNIQUE(uid));");
        return true;
    }

    public List<SdkOrderDeliveryDowngradeHistory> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SdkOrderDeliveryDowngradeHistory.class);
    }

    public synchronized long insert(SdkOrderDeliveryDowngradeHistory entity) {
        // A zero or null id is left out so the table numbers the row; a second row with the same
        // uid breaks UNIQUE(uid), and the insert returns -1.
        return database.insert(tbName, null, EntityRows.toValues(database, tbName, entity));
    }

    public synchronized int update(SdkOrderDeliveryDowngradeHistory entity) {
        // Matches on uid, so it returns 0 when no row has that uid and inserts nothing.
        return database.update(tbName, EntityRows.toValues(database, tbName, entity), "uid=?", new String[]{entity.getUid() + ""});
    }
}
