/*
 * Creates the table of SN records for stock flow items. Each row ties a userId, stockFlowId,
 * stockFlowItemId and productUid to an SN value. It also holds an operateType, an enabled flag and
 * created, confirm and refuse times.
 */
package app.db.tables

object StockFlowItemSnTable : BaseTable() {
    init {
        tableName = "stockFlowItemSN"
    }

    override fun createTable(): Boolean {
        // No UNIQUE constraint covers SN or the stock flow ids, so the same SN value may appear in
        // several rows. Rows are told apart only by the auto-incremented id.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "userId INT(10) NOT NULL,"
                    + "stockFlowId INT(10) NOT NULL,"
                    + "stockFlowItemId INT(10) NOT NULL,"
                    + "productUid BIGINT(19) NOT NULL,"
                    + "SN VARCHAR(32) NOT NULL,"
                    + "operateType SMALLINT(4) NOT NULL,"
                    + "enabled SMALLINT(4) NOT NULL,"
                    + "createdDateTime DATETIME DEFAULT NULL,"
                    + "confirmDateTime DATETIME DEFAULT NULL,"
                    + "refuseDateTime DATETIME DEFAULT NULL" +
                    ");"
        )
        return true
    }
}
