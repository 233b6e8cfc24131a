/*
 * Creates the unionPayResult table, which keeps per-ticket payment data as text columns next to
 * userId and ticketUid.
 */
package app.db.tables

object UnionPayResultDao : BaseTable() {


    init {
        tableName = "unionPayResult"
    }

    override fun createTable(): Boolean {

        // UNIQUE(ticketUid) allows one row per ticket, whatever the userId.
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` BIGINT(19) NOT NULL,
                `ticketUid` BIGINT(19) NOT NULL,
                `type` TEXT DEFAULT NULL,
                `data` TEXT DEFAULT NULL,
                `payRes` TEXT DEFAULT NULL,
                `paymentConfig` TEXT DEFAULT NULL,
                `datetime` TEXT DEFAULT NULL,
                 UNIQUE(ticketUid));
            """.trimMargin()

        database.execSQL(sql)
        return true
    }

}
