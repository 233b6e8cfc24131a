/*
 * Creates the cashier-to-area mapping table, one row per cashierUid and areaUid pair for a userId,
 * plus a composite index over that pair.
 */
package app.db.tables

object CashierAreaMappingTable : BaseTable() {

    init {
        tableName = "cashierAreaMapping"
    }

    override fun createTable(): Boolean {
        db = DatabaseHelper.getDatabase()

        db.execSQL(
            """CREATE TABLE IF NOT EXISTS `$tableName` (
                `id` INTEGER PRIMARY KEY,
                `userId` INT(10) NOT NULL,
                `cashierUid` BIGINT(19) NOT NULL,
                `areaUid` BIGINT(19) NOT NULL);
                """.trimIndent()
        )

        // The index leads with cashierUid, so it also serves lookups by cashier alone.
        val sCreateIndex = "CREATE INDEX IF NOT EXISTS `uk_cashierUid_areaUid` ON `$tableName` (`cashierUid`, `areaUid`);"
        db.execSQL(sCreateIndex)

        return true
    }

}
