/*
 * Keeps SDK log entries in a local logs table with a time, text, upload-attempt count and level.
 * Callers insert entries and read them back ten at a time. They can bump an entry's attempt count,
 * delete single entries or all entries, and purge entries older than thirty days.
 */
package app.db.tables

import android.content.ContentValues

import cn.valririo.www.vo.SdkLog

import com.tencent.wcdb.Cursor

import app.logging.DebugLog
import cn.valririo.www.util.DateUtil

object LogDao : BaseTable() {
    @JvmStatic
    fun getInstance(): LogDao = this


    override fun createTable(): Boolean {
        // The column order id, time, logData, uploadCount, level is what queryLogs reads as
        // indexes 0 to 4.
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT,time VARCHAR NOT NULL,logData TEXT,uploadCount SMALLINT(2) DEFAULT 0,level SMALLINT(2) DEFAULT 0);"
        database.execSQL(sql)
        return true
    }

    init {
        tableName = "logs"
    }

    fun insertLog(sdkLog: SdkLog) {
        val values = ContentValues()
        values.put("time", sdkLog.time)
        values.put("logData", sdkLog.logData)
        values.put("uploadCount", sdkLog.uploadCount)
        values.put("level", sdkLog.level)
        database.insert(tableName, null, values)
    }

    /**
     * Returns at most 10 rows per call, with no ORDER BY, so SQLite decides which rows come first.
     * No match gives an empty list.
     */
    fun queryLogs(selection: String?, selectionArgs: Array<String?>?): MutableList<SdkLog> {
        val list = ArrayList<SdkLog>()
        val cursor: Cursor? = database.query(
            tableName, null, selection, selectionArgs, null, null, null, "10"
        )
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val id = cursor.getLong(0)
                    val time = cursor.getString(1)
                    val logData = cursor.getString(2)
                    val uploadCount = cursor.getInt(3)
                    val level = cursor.getInt(4)

                    // The constructor takes only logData and level, so id, time and uploadCount
                    // are filled in afterwards from the row.
                    val sdkLog = SdkLog(logData, level)
                    sdkLog.id = id
                    sdkLog.time = time
                    sdkLog.uploadCount = uploadCount

                    list.add(sdkLog)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

    @Synchronized
    fun incrementUploadCount(sdkLog: SdkLog) {
        val values = ContentValues()
        // The new count comes from the in-memory object, not the stored row: an object holding 2
        // writes 3 whatever the table holds. The object itself is not changed.
        values.put("uploadCount", sdkLog.uploadCount + 1)
        database.update(tableName, values, "id=?", arrayOf<String?>(sdkLog.id.toString() + ""))
    }

    fun deleteLog(sdkLog: SdkLog) {
        // Rows are addressed by the id that queryLogs copied onto the object.
        database.delete(tableName, "id=?", arrayOf<String?>(sdkLog.id.toString() + ""))
    }

    fun clear() {
        database.delete(tableName, null, null)
    }

    fun deleteExpiredLogs() {
        val beforeDay = DateUtil.getDateOffsetDays(-30)
        DebugLog.printJoined("datetimeBeforeWeek===", beforeDay)
        // The comparison is on strings, so rows whose time sorts before the day thirty days back
        // at 00:00:00 are removed. This holds only when the stored time text sorts in date order.
        database.delete(tableName, "time<?", arrayOf<String?>(beforeDay + " 00:00:00"))
    }
}
