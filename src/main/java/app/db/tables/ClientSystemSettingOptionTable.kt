/*
 * Creates the table of setting options. Each row has a unique uid tied to a category through
 * settingCategoryUid, and holds its option data and dynamic selections as JSON text.
 */
package app.db.tables

object ClientSystemSettingOptionTable : BaseTable() {
    init {
        tableName = "clientsystemsettingoption"
    }

    /**
     * Repeated calls do not recreate the table. Any SQL exception propagates to the caller, so
     * true is returned only after the statement succeeds.
     */
    override fun createTable(): Boolean {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                    + "uid INTEGER NOT NULL,"
                    + "settingCategoryUid INTEGER NOT NULL,"
                    + "optionName VARCHAR(128) NOT NULL,"
                    + "optionJson text,"
                    + "dynamicSelectionJson text,"
                    + "industry VARCHAR(512) DEFAULT NULL,"
                    + "secondIndustry VARCHAR(512) DEFAULT NULL,"
                    + "UNIQUE(uid)" +
                    ");"
        )
        return true
    }
}
