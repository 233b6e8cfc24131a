/*
 * Creates the product_check_ext table and an index on productUid. createTable first fetches the
 * database from DatabaseHelper before running its statements, and returns false.
 */
package app.db.tables

object ProductCheckExtDao : BaseTable() {


    init {
        tableName = "product_check_ext"
    }

    override fun createTable(): Boolean {

        database = DatabaseHelper.getDatabase()

        // Create initial Schema
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT,planUid BIGINT(19) NOT NULL,participantUid BIGINT(19) NOT NULL,productUid INTEGER,unitStock DECIMAL NOT NULL DEFAULT '0',unitUid BIGINT(19) NULL DEFAULT NULL,batchUid BIGINT(19) NULL DEFAULT NULL,UNIQUE(productUid, planUid, participantUid, unitUid, batchUid));")

        database.execSQL("CREATE INDEX IF NOT EXISTS `productCheckUidIdx` ON `$tableName` (`productUid`);")

        return false
    }

}
