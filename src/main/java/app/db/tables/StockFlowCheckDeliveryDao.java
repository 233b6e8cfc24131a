/*
 * Creates the stockFlowCheckDelivery table, which records a delivery number, a display name and
 * commit and print flags for each pair of uid and target user id. The singleton holds only the
 * table name and a database handle that createTable re-reads from DatabaseHelper.
 */
package app.db.tables;

import com.tencent.wcdb.database.SQLiteDatabase;

public class StockFlowCheckDeliveryDao {
    private static StockFlowCheckDeliveryDao mInstance;

    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private String tableName = "stockFlowCheckDelivery";

    private StockFlowCheckDeliveryDao() {
    }

    public static synchronized StockFlowCheckDeliveryDao getInstance() {
        if (mInstance == null) {
            mInstance = new StockFlowCheckDeliveryDao();
        }
        return mInstance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sb.append(tableName);
        sb.append(" (");
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");

        sb.append("uid INTEGER,");
        sb.append("targetUserId INTEGER,");
        sb.append("showName TEXT,");
        sb.append("deliveryNo TEXT,");
        sb.append("isCommit INTEGER,");
        sb.append("isPrint INTEGER,");
        // Uniqueness is on the pair, so one uid can have rows for several target users.
        sb.append("UNIQUE(uid,targetUserId));");

        database.execSQL(sb.toString());
        return true;
    }
}
