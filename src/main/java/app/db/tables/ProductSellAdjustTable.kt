/*
 * Defines the productSellAdjust table, which holds sub and adjust quantities with their unit per
 * product and batchNo. UNIQUE(productUid, batchNo) gives each batch of a product one row, and
 * batchNo defaults to an empty string.
 */
package app.db.tables

import cn.valririo.www.util.DateUtil

/**
 * 商品批次的销售调整数量
 */
object ProductSellAdjustTable : BaseTable() {

    init {
        tableName = "productSellAdjust"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",`productUid` INT(19) NOT NULL" +
                ",`subQty` DECIMAL(9,5) DEFAULT '0'" +
                ",`adjustQty` DECIMAL(9,5) DEFAULT '0'" +
                ",`hasSub` TINYINT(2) DEFAULT '0'" +
                ",`productUnitUid` BIGINT(19)" + // 产品单位ID
                ",`productUnitName` VARCHAR(32)" + // 产品单位名称
                ",`updateDatetime` DATETIME DEFAULT '${DateUtil.nowDateTime()}'" + //上次更新时间
                ",`isAuto` TINYINT(2) DEFAULT NULL" +
                ",`batchNo` VARCHAR(32) DEFAULT ''" +  // 批次编号
                ",UNIQUE(productUid, batchNo)" +
                ");"
        database.execSQL(sql)
        return true
    }

}
