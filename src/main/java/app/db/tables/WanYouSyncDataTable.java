/*
 * Defines wanyousyncdata, which keeps for each ticket a JSON payload, a sentState flag, reverse
 * and response JSON texts and WanYou pay details, one row per uid.
 */
package app.db.tables;

public class WanYouSyncDataTable extends BaseTable {

    private static WanYouSyncDataTable instance;

    private WanYouSyncDataTable() {
        // Only the table name is set here; createTable assigns the database handle.
        tableName = "wanyousyncdata";
    }

    public static synchronized WanYouSyncDataTable getInstance() {
        if (null == instance) {
            instance = new WanYouSyncDataTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // SQLite treats VARCHAR without a length as TEXT, so the type puts no cap on the size of
        // the JSON columns. ticketUid has no uniqueness, so one ticket can have several rows; only
        // uid is unique.
        String sql = "CREATE TABLE IF NOT EXISTS wanyousyncdata (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ticketUid INTEGER," +
                "json VARCHAR," +
                "sentState INTEGER," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "containWanYouPay INTEGER," +
                "wanYouPayType TEXT," +
                "wanYouCustCardNo TEXT," +
                "remark TEXT," +
                "reverseJson VARCHAR," +
                "responseJson1 TEXT," +
                "responseJson2 TEXT," +
                "uid INTEGER," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(sql);

        return true;
    }
}
