/*
 * Creates the autoSellOff table, which holds at most one quantity and update time per product
 * because productUid is the primary key; it binds the database handle from DatabaseHelper before
 * running the DDL.
 */
package app.db.tables

object AutoSellOffTable : BaseTable() {

    init {
        tableName = "autoSellOff"
    }


    override fun createTable(): Boolean {
        database = DatabaseHelper.getDatabase()
        var sql = """CREATE TABLE IF NOT EXISTS $tableName(
                    productUid INTEGER PRIMARY KEY,
                    quantity DECIMAL(9,5) DEFAULT '0',
                    updateDateTime VARCHAR(64),
                    UNIQUE(productUid));
                """.trimIndent()
        database.execSQL(sql)

        return true
    }
}
