/*
 * Creates the productremindercycle table and reads its rows into SyncProductReminderCycle objects.
 * findByProductUid and queryCycles differ only in how they select rows; both pass the cursor to
 * readCycles, which maps columns by position and closes the cursor. findByProductUid needs the
 * productreminderproduct and productreminder tables to exist alongside this one.
 */
package app.db.tables

import android.database.Cursor
import cn.garravan.valririo.sync.entity.SyncProductReminderCycle
import cn.valririo.www.util.DateUtil

object ProductReminderCycleTable : BaseTable() {

    init {
        tableName = "productremindercycle"
    }

    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `productReminderUserId` INT(10) NOT NULL,
                `productReminderUid` BIGINT(19) NOT NULL,
                `cycleNo` INT(10) NOT NULL,
                `cycleDays` INT(10) NOT NULL,
                `smsNotice` SMALLINT(4) NOT NULL,
                `smsContent` VARCHAR(1024) NULL DEFAULT NULL,
                `wxNotice` SMALLINT(4) NOT NULL,
                `wxContent` VARCHAR(1024) NULL DEFAULT NULL,
                `createDatetime` DATETIME NULL DEFAULT NULL,
                `sysUpdateTime` DATETIME NULL DEFAULT NULL,
                 UNIQUE(`id`));
            """.trimMargin()
        database.execSQL(sql)
        return true
    }

    /**
     * 根据productUid查询提醒周期
     */
    fun findByProductUid(productUid: Long): ArrayList<SyncProductReminderCycle> {
        // Collects the cycles of reminders linked to the product either through the
        // productreminderproduct mapping or directly on productreminder. UNION drops duplicate
        // reminder uids, and results come back with the shortest cycleDays first. productUid is a
        // Long, so inlining it in the SQL cannot break the quoting.
        val sql = "SELECT * from $tableName WHERE productReminderUid IN (SELECT productReminderUid FROM productreminderproduct WHERE `productUid`=$productUid UNION SELECT uid FROM productreminder WHERE `productUid`=$productUid) ORDER BY cycleDays".trimIndent()
        val cursor = database.rawQuery(sql, null)
        return readCycles(cursor)
    }

    /**
     * searchKeywords is a WHERE clause with ? placeholders filled from values; passing null for
     * both returns every row.
     */
    fun queryCycles(searchKeywords: String?, values: Array<String>?): MutableList<SyncProductReminderCycle> {
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        return readCycles(cursor)
    }

    /**
     * Reads columns by index 0 to 10, which holds only while the cursor comes from SELECT * on
     * this table in the column order createTable declares; adding or reordering columns shifts
     * every field. A null cursor yields an empty list.
     */
    private fun readCycles(cursor: Cursor?): ArrayList<SyncProductReminderCycle> {
        val list = ArrayList<SyncProductReminderCycle>()
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val id = cursor.getInt(0)
                    val productReminderUserId = cursor.getInt(1)
                    val productReminderUid = cursor.getLong(2)
                    val cycleNo = cursor.getInt(3)
                    val cycleDays = cursor.getInt(4)
                    val smsNotice = cursor.getInt(5)
                    val smsContent = cursor.getString(6)
                    val wxNotice = cursor.getInt(7)
                    val wxContent = cursor.getString(8)
                    val createDatetime = cursor.getString(9)
                    val sysUpdateTime = cursor.getString(10)

                    val item = SyncProductReminderCycle()
                    item.id = id
                    item.productReminderUserId = productReminderUserId
                    item.productReminderUid = productReminderUid
                    item.cycleNo = cycleNo
                    item.cycleDays = cycleDays
                    item.smsNotice = smsNotice
                    item.smsContent = smsContent
                    item.wxNotice = wxNotice
                    item.wxContent = wxContent
                    item.createDatetime = DateUtil.parseDateTime(createDatetime)
                    item.sysUpdateTime = DateUtil.parseDateTime(sysUpdateTime)
                    list.add(item)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

}
