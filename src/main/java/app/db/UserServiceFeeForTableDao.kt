/*
 * Link table that ties service fee configs (configUserId/configUid) to restaurant tables
 * (tableUserId/tableUid); UserServiceFeeConfigDao.findByTableUid joins through configUid and
 * tableUid, and nothing here stops the same pair being stored twice.
 */
package app.db

import app.db.tables.BaseTable

object UserServiceFeeForTableDao: BaseTable() {
    init {
        tableName = "userservicefeefortable"
    }

    override fun createTable(): Boolean {
        val createSql = """
                CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    configUserId INT(10) NOT NULL,            --关联 userservicefeeconfig.userId
                    configUid INTEGER NOT NULL,               --关联 userservicefeeconfig.uid
                    tableUserId INT(10) NOT NULL,             --关联 restauranttable.userId
                    tableUid INTEGER NOT NULL                 --关联 restauranttable.uid
                    );
                """.trimIndent()
        database.execSQL(createSql)
        return true
    }
}
