/*
 * Creates the queue table rule item table and loads its rows into SyncQueueTableRuleItem objects
 * sorted by id. The minPeopleNumber, maxPeopleNumber and tableWaitingTime columns go through
 * readNullableInt, so SQL NULL or a missing column arrives as Kotlin null. Other columns are read
 * directly by name. createTable reports an SQL failure by returning false instead of throwing.
 */
package app.db.tables

import cn.valririo.www.queue.SyncQueueTableRuleItem
import com.tencent.wcdb.Cursor

object QueueTableRuleItemTable : BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "queuetableruleitem"
    }

    /**
     * getColumnIndex gives -1 for a column the cursor lacks, and isNull catches SQL NULL; both
     * cases return null. For example, a row whose minPeopleNumber is NULL yields null rather than
     * a number.
     */
    private fun readNullableInt(cursor: Cursor, columnName: String): Int? {
        val columnIndex = cursor.getColumnIndex(columnName)
        return if (columnIndex >= 0 && !cursor.isNull(columnIndex)) {
            cursor.getInt(columnIndex)
        } else {
            null
        }
    }

    override fun createTable(): Boolean {
        val createQueueTableRuleItemTable = ("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "uid INTEGER PRIMARY KEY, "
                + "id INTEGER, "
                + "ruleUserId INTEGER, "
                + "ruleUid INTEGER, "
                + "itemName TEXT, "
                + "minPeopleNumber INTEGER, "
                + "maxPeopleNumber INTEGER, "
                + "tablePrefix TEXT, "
                + "tableWaitingTime INTEGER, "
                + "datetime TEXT"
                + ");")

        // The exception is printed and turned into false, so callers must check the result to know
        // whether the table exists.
        return try {
            database.execSQL(createQueueTableRuleItemTable)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * searchKeywords is the WHERE clause and values binds its ? placeholders; null for both
     * returns all rows. Results are always ordered by id ascending.
     */
    fun queryItems(searchKeywords: String?, values: Array<String>?): MutableList<SyncQueueTableRuleItem> {
        val result = arrayListOf<SyncQueueTableRuleItem>()
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, "id ASC")
        // A null cursor or zero rows yields an empty list. The cursor is closed after every row
        // has been read.
        cursor?.apply {
            if (count > 0) {
                moveToFirst()
                while (!isAfterLast) {
                    SyncQueueTableRuleItem().apply {
                        // These fields index columns directly, so they depend on those columns
                        // existing in the schema above. The datetime column is never read.
                        uid = getLong(getColumnIndex("uid"))
                        id = getInt(getColumnIndex("id"))
                        ruleUserId = getInt(getColumnIndex("ruleUserId"))
                        ruleUid = getLong(getColumnIndex("ruleUid"))
                        itemName = getString(getColumnIndex("itemName"))
                        minPeopleNumber = readNullableInt(cursor, "minPeopleNumber")
                        maxPeopleNumber = readNullableInt(cursor, "maxPeopleNumber")
                        tablePrefix = getString(getColumnIndex("tablePrefix"))
                        tableWaitingTime = readNullableInt(cursor, "tableWaitingTime")
                    }.also { result.add(it) }
                    moveToNext()
                }
            }
            close()
        }
        return result
    }
}
