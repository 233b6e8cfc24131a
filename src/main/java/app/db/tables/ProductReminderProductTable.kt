/*
 * Creates the productreminderproduct table, which links reminders to products and is queried by
 * findByProductUid in ProductReminderCycleTable. The three-column UNIQUE key allows one link per
 * reminder and product for a given productReminderUserId.
 */
package app.db.tables

object ProductReminderProductTable : BaseTable(){

    init {
        tableName = "productreminderproduct"
    }

    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `productReminderUserId` INT(10) NOT NULL,
                `productReminderUid` BIGINT(19) NOT NULL,
                `productUid` BIGINT(19) NOT NULL,
                 UNIQUE(`productReminderUserId`, `productReminderUid`, `productUid`));
            """.trimMargin()
        database.execSQL(sql)
        return true
    }
}
