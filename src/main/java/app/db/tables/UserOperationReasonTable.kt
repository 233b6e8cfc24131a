/*
 * Creates the table of operation reasons, each with a userId, optional uid, detail text, enable
 * flag and type, keyed by an auto-incremented id.
 */
package app.db.tables

object UserOperationReasonTable : BaseTable() {
    init {
        tableName = "userOperationReason"
    }

    override fun createTable(): Boolean {
        // enable defaults to 1 when an insert omits it. uid has no NOT NULL, so rows may lack one.
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
            userId INT(10) NOT NULL,
            uid INTEGER, 
            detail VARCHAR NOT NULL,
            enable SMALLINT(2) NOT NULL DEFAULT '1',
            type SMALLINT(4) NOT NULL,
            updateDatetime DATETIME DEFAULT NULL
            );
        """.trimIndent()
        )
        return true
    }
}
