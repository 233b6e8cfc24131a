/*
 * Creates the productSellInfo table, with one row per product holding its sell, refund and reverse
 * quantities, each starting at 0.
 */
package app.db.tables

/**
 * 商品的 销售、退款、冲正 数量
 */
object ProductSellInfoTable : BaseTable() {

    init {
        tableName = "productSellInfo"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",`productUid` INT(19) NOT NULL" +
                ",`sellQty` DECIMAL(9,5) DEFAULT '0'" +
                ",`refundQty` DECIMAL(9,5) DEFAULT '0'" +
                ",`reverseQty` DECIMAL(9,5) DEFAULT '0'" +
                ",UNIQUE(productUid)" +
                ");"
        database.execSQL(sql)

        // The index name is built from the table name, for example idx_productSellInfo_unique; IF
        // NOT EXISTS lets createTable run again on an existing database.
        val indexSql = "CREATE UNIQUE INDEX IF NOT EXISTS idx_" + tableName + "_unique ON " + tableName + " (productUid);"
        database.execSQL(indexSql)
        return true
    }

}
