/*
 * Creates the SQLite table of setting categories. Each row has a unique uid, a parentUid and a
 * settingTypeUid, plus optional industry and secondIndustry text and a categoryOrder value.
 */
package app.db.tables

object ClientSystemSettingCategoryTable : BaseTable() {
    init {
        tableName = "clientsystemsettingcategory"
    }

    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing table untouched. An execSQL exception is not
     * caught, so reaching the return means the statement ran.
     */
    override fun createTable(): Boolean {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                    + "uid INTEGER NOT NULL,"
                    + "parentUid INTEGER NOT NULL,"
                    + "categoryName VARCHAR(128),"
                    + "settingTypeUid INTEGER NOT NULL,"
                    + "industry VARCHAR(512) DEFAULT NULL,"
                    + "categoryOrder INTEGER ,"
                    + "secondIndustry VARCHAR(512) DEFAULT NULL,"
                    + "UNIQUE(uid)" +
                    ");"
        )
        return true
    }
}
