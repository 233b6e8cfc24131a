/*
 * Creates the productRequestTemplate table, which has one row per template uid. It holds delivery
 * and arrival day offsets, reminder cycle settings, an order limit and timestamps, all stored as
 * plain INTEGER or VARCHAR values.
 */
package app.db.tables

object ProductRequestTemplateTable : BaseTable() {
    init {
        tableName = "productRequestTemplate"
    }

    override fun createTable(): Boolean {
        // id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite fills it with one more than
        // the largest existing rowid and may reuse ids after deletes. UNIQUE(uid) rejects a second
        // row with the same uid.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName +
            " (id INTEGER PRIMARY KEY" +
            ",userId INTEGER" +
            ",uid INTEGER" +
            ",name VARCHAR" +
            ",expectDeliveryDay INTEGER" +
            ",expectArriveDay INTEGER" +
            ",referParameters VARCHAR" +
            ",remindCycleType INTEGER" +
            ",remindCycleValue VARCHAR" +
            ",remindTime VARCHAR" +
            ",enable INTEGER" +
            ",targetUserId INTEGER" +
            ",orderLimit VARCHAR" +
            ",createDatetime VARCHAR" +
            ",updateDatetime VARCHAR" +
            ",UNIQUE(uid)" +
            ");")

        return true
    }
}
