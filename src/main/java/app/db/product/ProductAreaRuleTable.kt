/*
 * Creates the ProductAreaRule table only if it is missing, so calling createTable again leaves
 * existing rows untouched. It returns true on every call.
 */
package app.db.product

import app.db.tables.BaseTable

/**
 * 商品区域规则表
 */
object ProductAreaRuleTable : BaseTable() {
    init {
        tableName = "ProductAreaRule"
    }

    override fun createTable(): Boolean {
        // UNIQUE(uid) allows one row per rule uid, so a plain insert that repeats a uid is
        // rejected. isSale and enable are stored as small integer flags.
        db.execSQL("CREATE TABLE IF NOT EXISTS $tableName (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`userId` INT(10) NOT NULL,`uid` BIGINT(19) NOT NULL,`areaName` VARCHAR(64) NOT NULL,`isSale` SMALLINT(4) NOT NULL,`createDatetime` DATETIME NOT NULL,`sysUpdateDatetime` DATETIME NOT NULL,`enable` SMALLINT(4) NOT NULL ,UNIQUE(uid));")
        return true
    }
}
