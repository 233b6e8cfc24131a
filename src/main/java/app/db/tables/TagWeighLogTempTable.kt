/*
 * Creates the temporary tagweighlogTemp log table for label-scale operations, binding the database
 * handle first. Each row carries the operation, cashier, product, unit, quantity and amount, plus
 * sentState and uploadCount for tracking uploads to the server. UNIQUE(uid) keeps one row per log
 * uid.
 */
package app.db.tables

/**
 * 标签秤日志(临时日志)
 */
object TagWeighLogTempTable : BaseTable() {

    init {
        tableName = "tagweighlogTemp"
    }

    override fun createTable(): Boolean {
        database = DatabaseHelper.getDatabase()
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",uid INTEGER" +
                ",operateType INT(2)" +
                ",deviceName VARCHAR(255)" +
                ",cashierUid BIGINT(19)" +
                ",cashierName VARCHAR(128)" +
                ",productUid BIGINT(19)" +
                ",productName VARCHAR(255)" +
                ",productBarcode VARCHAR(32)" +
                ",categoryUid BIGINT(19)" +
                ",categoryName VARCHAR(255)" +
                ",unitUid BIGINT(19)" +
                ",unitName VARCHAR(32)" +//计量单位
                ",quantity decimal(15,6)" +
                ",totalAmount decimal(10,2)" +
                ",remark VARCHAR(255)" +//备注
                ",operateDateTime datetime" +
                ",updateDateTime datetime" +//更新时间
                ",sentState INT(2)" +//是否发送到服务器
                ",uploadCount INT DEFAULT 0" +//该条数据上传次数
                ",weightSn VARCHAR(32) NULL DEFAULT NULL" +
                ",state INT(2) DEFAULT 1" +//状态
                ",UNIQUE(uid)" +
                ");"
        database.execSQL(sql)

        // Index names are the table name plus a suffix, for example tagweighlogTempProductNameIds.
        // They serve lookups by product name, barcode and weightSn, and IF NOT EXISTS makes a
        // repeated createTable harmless.
        database.execSQL("CREATE INDEX IF NOT EXISTS `" + tableName + "ProductNameIds` ON `" +
                tableName + "` (`productName`);")
        database.execSQL("CREATE INDEX IF NOT EXISTS `" + tableName + "ProductBarcodeIds` ON `" +
                tableName + "` (`productBarcode`);")
        database.execSQL("CREATE INDEX IF NOT EXISTS `" + tableName + "WeightSnIds` ON `" +
                tableName + "` (`weightSn`);")

        return true
    }
}
