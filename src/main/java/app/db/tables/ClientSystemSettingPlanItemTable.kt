/*
 * Creates the table of plan items, keyed by an auto-incremented id. Each row carries planUserId,
 * planUid, JSON option values and creation and update timestamps stored as text.
 */
package app.db.tables

object ClientSystemSettingPlanItemTable : BaseTable() {
    init {
        tableName = "clientsystemsettingplanitem"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "planUserId INTEGER NOT NULL,"
                    + "planUid INTEGER NOT NULL,"
                    + "optionValueJson TEXT,"
                    + "sysCreateTime TEXT NOT NULL,"
                    + "sysUpdateTime TEXT NOT NULL" +
                    ");"
        )
        // The composite index on planUid then sysUpdateTime lets SQLite find rows by planUid
        // alone, or by planUid together with a sysUpdateTime range or ordering. IF NOT EXISTS
        // makes a second run add nothing.
        database.execSQL("CREATE INDEX IF NOT EXISTS `clientsystemsettingplanitemUpdateTime` ON `clientsystemsettingplanitem` (`planUid`,`sysUpdateTime`);")
        return true
    }
}
