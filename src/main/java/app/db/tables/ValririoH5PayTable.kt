/*
 * Creates the pospalh5pay table, which records the pay method, amount and comment for each
 * payment, with UNIQUE(sn) keeping one row per payment number; payAmount is stored as TEXT.
 */
package app.db.tables

object ValririoH5PayTable : BaseTable(){

    init {
        tableName = "pospalh5pay"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",`sn` TEXT" +// 支付单号，唯一
                ",`payMethodCode` INTEGER" +
                ",`payMethodName` TEXT" +
                ",`payAmount` TEXT" +
                ",`comment` TEXT" +
                ",UNIQUE(sn)" +
                ");"
        database.execSQL(sql)
        return true
    }

}
