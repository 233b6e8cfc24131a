/*
 * Creates the ProductAreaStock table only if it is missing, with one stock quantity per product
 * and area. createTable returns true on every call.
 */
package app.db.product

import app.db.tables.BaseTable

/**
 * 商品区域库存表
 */
object ProductAreaStockTable : BaseTable() {
    init {
        tableName = "ProductAreaStock"
    }

    override fun createTable(): Boolean {
        // UNIQUE(productUid,areaUid) lets a product appear in many areas but allows only one row
        // for each pair. Stock is declared DECIMAL(11,3), meaning up to three decimal places, for
        // example 12.500.
        db.execSQL("CREATE TABLE IF NOT EXISTS $tableName (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`userId` INT(10) NOT NULL,`productUid` BIGINT(19) NOT NULL,`areaUid` BIGINT(19) NOT NULL,`stock` DECIMAL(11,3) NOT NULL,`createDatetime` DATETIME NOT NULL,`sysUpdateDatetime` DATETIME NOT NULL,UNIQUE(productUid,areaUid));")
        return true
    }
}
