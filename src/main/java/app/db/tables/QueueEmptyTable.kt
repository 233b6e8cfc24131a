/*
 * Tracks which queue numbers are waiting for an empty table, with an optional member uid for each
 * entry. insertTable adds entries without a member, updateMemberUid attaches one by local id, and
 * resetMemberUid detaches a member from all of its entries. memberUids lists the attached members,
 * and removeQueue deletes an entry with a fallback on queue name alone. Because a value of 0 and
 * NULL both mean "no member" in these queries, the member column's values control which rows each
 * method matches.
 */
package app.db.tables

import android.content.ContentValues
import cn.valririo.www.queue.SyncQueueEmptyTable

object QueueEmptyTable : BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "queueEmptyTable"
    }

    override fun createTable(): Boolean {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`queueName` VARCHAR(128) NOT NULL,`tableName` VARCHAR(128) NOT NULL,`memberUid` INTEGER DEFAULT NULL);")

        return true
    }

    /**
     * 把对应的会员信息去除
     *
     * @param memberUid 会员uid
     */
    fun resetMemberUid(memberUid: Long): Int {
        val cv = ContentValues()
        // Detaching writes 0, not NULL, and memberUids skips 0, so the reset rows drop out of that
        // list. The return value is the number of rows changed.
        cv.put("memberUid", 0)
        return db.update(tableName, cv, "memberUid=?", arrayOf(memberUid.toString()))
    }

    /**
     * 去除对应记录
     *
     * @param queueName 排号号码
     */
    fun removeQueue(queueName: String, memberUid: Long) {
        // An exact match needs both the queue name and the member uid. A NULL memberUid never
        // equals a bound value, so rows created by insertTable are never deleted by this first
        // attempt.
        val result = db.delete(tableName, "queueName=? and memberUid=?", arrayOf(queueName, memberUid.toString()))
        // When nothing matched, a single row with that queueName is deleted, whatever its member.
        // For example, removeQueue("A12", 5) with only an A12 row whose member is 0 deletes that
        // row.
        if (result == 0) {
            val sql = "select id from " + tableName + " where queueName=? limit 1"
            db.execSQL("delete from $tableName where id in ($sql)", arrayOf<Any>(queueName))
        }
    }

    /**
     * memberUid is not written, so the new row keeps the NULL default until updateMemberUid sets
     * it. The return value is the new row id, or -1 on failure.
     */
    fun insertTable(data: SyncQueueEmptyTable): Long {
        val cv = ContentValues()
        cv.put("queueName", data.queueName)
        cv.put("tableName", data.tableName)
        return db.insert(tableName, null, cv)
    }

    fun queryTables(search: String?, keywords: Array<String?>?): List<SyncQueueEmptyTable> {
        val tables = mutableListOf<SyncQueueEmptyTable>()
        val cursor = db.query(tableName, null, search, keywords, null, null, null)
        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val table = SyncQueueEmptyTable()
                    // Only the queue name and table name are copied, and the id and memberUid
                    // columns are not read.
                    table.queueName = cursor.getString(1)
                    table.tableName = cursor.getString(2)
                    tables.add(table)

                    cursor.moveToNext()
                }
            }

            cursor.close()
        }

        return tables
    }

    /**
     * 返回当前字段中memberUid有值的集合
     */
    val memberUids: List<Long>
        get() {
            val memberUids: MutableList<Long> = ArrayList()
            // The condition memberUid>0 excludes both NULL and 0, so only attached members are
            // returned. A member attached to several rows appears once per row.
            val cursor = db.query(tableName, arrayOf("memberUid"), "memberUid>0", null, null, null, null)
            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    while (!cursor.isAfterLast) {
                        memberUids.add(cursor.getLong(0))
                        cursor.moveToNext()
                    }
                }
                cursor.close()
            }
            return memberUids
        }

    /**
     * 更新对应记录的会员信息
     *
     * @param id        本地记录id
     * @param memberUid 会员uid
     */
    fun updateMemberUid(id: Long, memberUid: Long): Int {
        val cv = ContentValues()
        cv.put("memberUid", memberUid)
        return db.update(tableName, cv, "id=?", arrayOf(id.toString()))
    }

    fun clearAll(): Boolean {
        // Returns true only when at least one row was deleted, so clearing an already empty table
        // returns false.
        return db.delete(tableName, null, null) > 0
    }
}
