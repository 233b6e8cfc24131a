/*
 * Creates the table of user locations: userId, latitude, longitude, precise and confidence values,
 * and an optional update time, keyed by an auto-incremented id.
 */
package app.db.tables

object UserLocationTable : BaseTable() {
    init {
        tableName = "userLocation"
    }

    override fun createTable(): Boolean {
        // Every column except sysUpdateTime is NOT NULL, so inserts must supply userId, latitude,
        // longitude, precise and confidence.
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    userId INT(10) NOT NULL,
                    latitude DOUBLE NOT NULL,
                    longitude DOUBLE NOT NULL,
                    precise INTEGER NOT NULL,
                    confidence INTEGER NOT NULL,
                    sysUpdateTime DATE);
                """.trimIndent()
        )
        return true
    }
}
