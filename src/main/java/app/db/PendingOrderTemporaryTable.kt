/*
 * Creates a table of temporary pending-order records, each tied to a tableStatusUid and carrying a
 * free-text detail. deleteByTableStatusUid removes every record for one status and reports true
 * only when at least one row was deleted.
 */
package app.db

import app.db.tables.BaseTable

object PendingOrderTemporaryTable : BaseTable() {
    init {
        tableName = "pendingOrderTemporary"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS " + tableName +
                " (`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`uid` INTEGER NOT NULL," +
                "`userId` INT NOT NULL," +
                "`tableStatusUid` INTEGER DEFAULT '0'," +
                "`detail` TEXT DEFAULT NULL," +
                "`createdDatetime` TEXT," +
                "`updatedDatetime` TEXT" + ");"

        db.execSQL(sql)
        return true
    }

    /**
     * 删除
     *
     * @param tableStatusUid
     */
    fun deleteByTableStatusUid(tableStatusUid: Long): Boolean {
        val deleteNum = db.delete(tableName, "tableStatusUid=?", arrayOf(tableStatusUid.toString()))
        return deleteNum > 0
    }
}
