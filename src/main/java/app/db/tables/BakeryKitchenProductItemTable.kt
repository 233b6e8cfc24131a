/*
 * Defines the schema of the bakeryKitchenProductItem table. Each row links a product, its
 * semi-finished product and a batchUid, and records the quantity, production duration, state and
 * creation and finish timestamps.
 */
package app.db.tables

/**
 * BakeryKitchenProductItem
 */
object BakeryKitchenProductItemTable : BaseTable() {

    init {
        tableName = "bakeryKitchenProductItem"
    }

    override fun createTable(): Boolean {
        // createDatetimeStamp and finishDatetimeStamp default to 0 rather than NULL, so readers
        // get 0 when no timestamp was written.
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",userId INT(10) NOT NULL" +
                ",uid BIGINT NOT NULL" +
                ",productUid BIGINT NOT NULL" +//商品ID
                ",semiFinishedProductUid BIGINT NOT NULL" +//半成品ID
                ",productBarcode VARCHAR(50) NOT NULL" +//商品条码
                ",productName VARCHAR(50) NOT NULL" +//商品名称
                ",productUnitName VARCHAR(50) DEFAULT NULL" +//商品单位
                ",qty DECIMAL(10,2) NOT NULL" +//生产数量
                ",productionDuration INT(10) DEFAULT NULL" +//生产时长
                ",createDatetimeStamp BIGINT DEFAULT 0" +//创建时间戳
                ",finishDatetimeStamp BIGINT DEFAULT 0" +//完成时间戳
                ",remark DATETIME VARCHAR(128) DEFAULT NULL" +//备注
                ",batchUid BIGINT NOT NULL" +//批次ID
                ",state SMALLINT(2) DEFAULT `0`" +//状态
                ");"
        database.execSQL(sql)
        return true
    }

}
