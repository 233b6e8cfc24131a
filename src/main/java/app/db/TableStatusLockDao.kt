/*
 * A singleton DAO for the "tablestatuslock" table, whose rows are built from TableRecord objects.
 * createTable sets up the schema and an index on tableStatusUid. toContentValues feeds both update
 * and insert. save is an upsert keyed on uid: it tries an update first and inserts only when no
 * row matched. saveAll applies save to each record in turn.
 */
package app.db

import android.content.ContentValues
import app.db.tables.BaseTable
import app.db.tables.DatabaseHelper
import cn.valririo.www.hostclient.objects.TableRecord

object TableStatusLockDao: BaseTable(){

    /**
     * tableName is set here because createTable, deleteByUids, update and insert all build their
     * SQL or calls from it.
     */
    init {
        tableName = "tablestatuslock"
    }



    /**
     * id is never put, so SQLite assigns it through AUTOINCREMENT. The record's tableSeq is what
     * lands in the tableStatusUid column.
     */
    private fun toContentValues(tableStatusLock: TableRecord): ContentValues {
        val cv = ContentValues()
        cv.put("uid", tableStatusLock.uid)
        cv.put("userId", tableStatusLock.userId)
        cv.put("tableUid", tableStatusLock.tableUid)
        cv.put("tableStatusUid", tableStatusLock.tableSeq)
        cv.put("tableStatusUid", tableStatusLock.tableSeq)
        cv.put("deviceId", tableStatusLock.deviceId)
        cv.put("cashierUid", tableStatusLock.cashierUid)
        cv.put("lockDateTime", tableStatusLock.lockDateTime)
        cv.put("createDateTime", tableStatusLock.createDateTime)
        cv.put("updateDateTime", tableStatusLock.updateDateTime)
        return cv
    }

    /**
     * IF NOT EXISTS on both the table and the index makes repeated calls harmless, and the method
     * returns true unconditionally.
     */
    override fun createTable(): Boolean {
        val createSql = """
                CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    uid INTEGER NOT NULL,
                    userId INT NOT NULL,
                    tableUid INTEGER NOT NULL,
                    tableStatusUid INTEGER NOT NULL,
                    deviceId VARCHAR(256) DEFAULT NULL,
                    cashierUid INTEGER DEFAULT 0,
                    lockDateTime TEXT DEFAULT NULL,
                    createDateTime TEXT DEFAULT NULL,
                    updateDateTime TEXT DEFAULT NULL
                    );
                """.trimIndent()
        database.execSQL(createSql)
        database.execSQL("CREATE INDEX IF NOT EXISTS `tableStatusUidIdx` ON `${tableName}` (`tableStatusUid`);")
        return true
    }

    /**
     * Returns true only when at least one row was deleted, so uids that match nothing give false.
     */
    fun deleteByUids(lockUids: List<Long>?): Boolean {
        return database.delete(tableName,
            "uid IN (${DatabaseHelper.joinIds(lockUids)})",
            null) > 0
    }

    fun update(tableStatusLock: TableRecord): Int {
        // SQLite compares column names without regard to case, so "Uid" matches the uid column.
        // The result is the number of rows changed, which save tests against zero.
        return database.update(tableName, toContentValues(tableStatusLock), "Uid=?", arrayOf<String>(tableStatusLock.uid.toString()))
    }
    /**
     * save treats -1 as a failed insert and any other row id as success.
     */
    fun insert(tableStatusLock: TableRecord): Long {
        return database.insert(tableName, null, toContentValues(tableStatusLock))
    }

    fun save(tableStatusLock: TableRecord): Boolean {
        // The || short-circuits, so insert runs only when update changed no row. For example, if
        // uid 42 is absent, update returns 0, insert returns row id 7, and since 7 > -1 the result
        // is true.
        return update(tableStatusLock) > 0 || insert(tableStatusLock) > -1
    }

    /**
     * Stops at the first record that fails to save and returns false. Records saved before it are
     * not undone here, and an empty list returns true.
     */
    fun saveAll(tableStatusLocks: List<TableRecord>): Boolean {
        for (x in tableStatusLocks) {
            if (!save(x)) return false
        }
        return true
    }
}
