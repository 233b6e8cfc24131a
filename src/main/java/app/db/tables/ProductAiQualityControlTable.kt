/*
 * Creates the product AI quality control table, which holds per product a weight monitoring flag
 * with minimum and maximum weight bounds, one row per unique uid.
 */
package app.db.tables

/**
 *  商品智能品控
 */
object ProductAiQualityControlTable : BaseTable() {

    init {
        tableName = "productAiQualityControl"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (" +
                    "id INTEGER PRIMARY KEY," +
                    "userId INTEGER," +
                    "uid INTEGER," +
                    "productUid INTEGER," +
                    "needWeightMonitor INTEGER," +
                    "weightMinValue decimal(10,5)," +
                    "weightMaxValue decimal(10,5)," +
                    "UNIQUE(uid));"
        )

        return true
    }
}
