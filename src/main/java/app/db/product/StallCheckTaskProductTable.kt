/*
 * Creates the StallCheckTaskProduct table only if it is missing. Each row holds one product of a
 * stock-count task, with its recorded stock and an optional new stock.
 */
package app.db.product

import app.db.tables.BaseTable

/**
 * 盘点任务商品
 */
object StallCheckTaskProductTable:BaseTable() {
    init {
        tableName = "StallCheckTaskProduct"
    }
    override fun createTable(): Boolean {
        // UNIQUE covers productUid alone, not taskId, so one product can have only one row in this
        // table whatever its task. categoryName, attribute6, unitName and unitNewStock may be
        // NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS $tableName (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`taskId` INT(19) NOT NULL,`productUid` BIGINT(19) NOT NULL,`barcode` VARCHAR(32) NOT NULL,`categoryName` VARCHAR(128) NULL DEFAULT NULL,`name` VARCHAR(128) NOT NULL,`attribute6` VARCHAR(128) NULL DEFAULT NULL,`unitName` VARCHAR(32) NULL DEFAULT NULL,`stock` DECIMAL(11,3) NOT NULL,`unitNewStock` DECIMAL(11,3) NULL DEFAULT NULL,UNIQUE(`productUid`));")
        return true
    }
}
