/*
 * Creates the stockTakingTemplate table and a uid index if they are missing. createTable returns
 * true on every call.
 */
package app.db.stocktake

import app.db.tables.BaseTable

/**
 * 盘点模板表
 */
object StockTakingTemplateTable :BaseTable(){
    init {
        tableName = "stockTakingTemplate"
    }
    override fun createTable(): Boolean {
        // id has no PRIMARY KEY here, so rows are distinguished by UNIQUE(uid). Columns left out
        // on insert get these defaults: calProfitOrLoss 2, execTimeType '0', isSubmitLimit 0 and
        // isNoFinishSfAllowTaking '0'.
        db.execSQL("CREATE TABLE IF NOT EXISTS $tableName (`id` INTEGER NOT NULL,`userId` INT(10) NOT NULL,`uid` BIGINT(19) NOT NULL,`name` VARCHAR(50) NOT NULL,`enable` SMALLINT(4) NOT NULL,`productOrderBy` VARCHAR(50) NULL DEFAULT NULL,`createdDatetime` DATETIME NOT NULL,`sysUpdateDatetime` DATETIME NOT NULL,`calProfitOrLoss` SMALLINT(4) NULL DEFAULT 2,`execTimeType` SMALLINT(4) NOT NULL DEFAULT '0',`weekDayOptions` VARCHAR(512) NULL DEFAULT NULL,`hourMinuteBegin` DATETIME NULL DEFAULT NULL,`hourMinuteEnd` DATETIME NULL DEFAULT NULL,`isSubmitLimit` SMALLINT(4) NULL DEFAULT 0,`isNoFinishSfAllowTaking` TINYINT(1) NOT NULL DEFAULT '0',UNIQUE(uid));")
        // The index name is the table name followed by UidIdx, giving stockTakingTemplateUidIdx.
        db.execSQL("CREATE INDEX IF NOT EXISTS ${tableName}UidIdx ON $tableName (uid);")
        return true
    }
}
