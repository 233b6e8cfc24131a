/*
 * Defines the pre-settlement table for a pending order, whose payInfos text column defaults to [];
 * only table creation is provided, with no read or write methods.
 */
package app.db

import app.db.tables.BaseTable

object PendingOrderPreSettlementTable : BaseTable() {
    init {
        tableName = "pendingOrderPreSettlement"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS " + tableName +
                " (`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`uid` INTEGER NOT NULL," +
                "`pendingOrderUid` INTEGER DEFAULT '0'," +
                "`payInfos` VARCHAR DEFAULT '[]'," +
                "`createdDateTime` DATETIME," +
                "`updatedDateTime` DATETIME" + ");"

        db.execSQL(sql)
        return true
    }
}
