/*
 * Creates the OrcAnalyzeTicket table: auto-incremented id, a timeMills value, columns and rows
 * text, a path and a type.
 */
package app.db.tables

object OrcAnalyzeTicketTable: BaseTable() {
    init {
        tableName = "OrcAnalyzeTicket"
    }

    override fun createTable(): Boolean {
        // No line starts with the margin prefix, so trimMargin only drops the blank last line. The
        // remaining indentation is whitespace SQLite ignores.
        database.execSQL("""CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `timeMills` BIGINT(19),
                `columns` TEXT,
                `rows` TEXT,
                `path` TEXT,
                `type` INT
                 );
            """.trimMargin()
        )
        return true
    }
}
