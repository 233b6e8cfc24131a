/*
 * Creates the table of setting plans, keyed by an auto-incremented id. Each row records a uid,
 * userId, plan name, setting type, an enable flag that defaults to 1, and creation and update
 * times.
 */
package app.db.tables

object ClientSystemSettingPlanTable : BaseTable() {
    init {
        tableName = "clientsystemsettingplan"
    }

    override fun createTable(): Boolean {
        // UNIQUE(userId,uid) lets the same uid appear under different userIds, but a second row
        // with the same pair violates the constraint.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid INTEGER NOT NULL,"
                    + "userId INT(10) NOT NULL,"
                    + "planName VARCHAR(128) NOT NULL,"
                    + "settingTypeUid INTEGER NOT NULL,"
                    + "enable INT(2) default 1,"
                    + "createCashierUid INTEGER,"
                    + "sysCreateTime TEXT NOT NULL,"
                    + "sysUpdateTime TEXT NOT NULL,"
                    + "UNIQUE(userId,uid)" +
                    ");"
        )
        return true
    }
}
