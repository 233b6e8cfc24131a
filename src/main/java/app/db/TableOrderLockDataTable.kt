/*
 * Stores table order lock records in SQLite, reading and writing them as ScheduledSlot objects. A
 * record is identified by lockCode, tableUid and tableStatusUid: the UNIQUE constraint covers
 * these three columns, and update and delete match on them in their where clauses. save updates
 * the matching record and inserts only when none exists. query rebuilds ScheduledSlot objects by
 * reading the columns by position.
 */
package app.db

import android.content.ContentValues
import app.db.tables.BaseTable

object TableOrderLockDataTable : BaseTable() {

    init {
        tableName = "tableOrderLockData"
    }

    override fun createTable(): Boolean {
        // The UNIQUE triple matches the key used by update and delete, so at most one row exists
        // for each lockCode, tableUid and tableStatusUid combination.
        val sql = ("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`lockCode` TINYINT(2) NOT NULL,"  //锁单状态
                + "`sendHostUnlockError` TINYINT(2) DEFAULT '0',"
                + "`enableUnlock` TINYINT(2) DEFAULT '1'," // 是否可解锁
                + "`tableUid` INTEGER DEFAULT '0'," // table uid
                + "`tableStatusUid` INTEGER DEFAULT '0',"    // table status uid
                + "`tableStatusRowVersion` INTEGER DEFAULT '0',"  // `tablestatus`.`rowVersion`
                + "`pendingOrderUid` INTEGER DEFAULT '0'," // pendingOrderUid
                + "`pendingOrderRowVersion` INTEGER DEFAULT '0',"
                + "UNIQUE(lockCode, tableUid, tableStatusUid));")
        db.execSQL(sql)
        return true
    }

    fun delete(data: app.model.ScheduledSlot): Boolean {
        // The lockCode key value comes from getQuantity; all three key values are bound as
        // strings, and true means at least one row was removed.
        return db.delete(tableName, "lockCode=? and tableUid=? and tableStatusUid=?",
            arrayOf(data.getQuantity().toString(), data.getTableUid().toString(), data.getTableStatusUid().toString())) > 0
    }

    fun update(data: app.model.ScheduledSlot): Boolean {
        val cv = ContentValues()
        // ScheduledSlot getters map to columns this way: getQuantity to lockCode, getDiscount to
        // sendHostUnlockError, getStatus to enableUnlock.
        cv.put("lockCode", data.getQuantity())
        cv.put("sendHostUnlockError", data.getDiscount())
        cv.put("enableUnlock", data.getStatus())
        cv.put("tableUid", data.getTableUid())
        cv.put("tableStatusUid", data.getTableStatusUid())
        cv.put("tableStatusRowVersion", data.getTableStatusRowVersion())
        cv.put("pendingOrderUid", data.getPendingOrderUid())
        cv.put("pendingOrderRowVersion", data.getPendingOrderRowVersion())

        // The key columns are also written into cv, but they equal the where arguments, so the
        // matched row keeps its key.
        return db.update(tableName, cv, "lockCode=? and tableUid=? and tableStatusUid=?",
            arrayOf(data.getQuantity().toString(), data.getTableUid().toString(), data.getTableStatusUid().toString())) > 0
    }

    fun insert(data: app.model.ScheduledSlot): Boolean {
        val cv = ContentValues()
        cv.put("lockCode", data.getQuantity())
        cv.put("sendHostUnlockError", data.getDiscount())
        cv.put("enableUnlock", data.getStatus())
        cv.put("tableUid", data.getTableUid())
        cv.put("tableStatusUid", data.getTableStatusUid())
        cv.put("tableStatusRowVersion", data.getTableStatusRowVersion())
        cv.put("pendingOrderUid", data.getPendingOrderUid())
        cv.put("pendingOrderRowVersion", data.getPendingOrderRowVersion())

        // SQLiteDatabase.insert returns -1 on failure, such as a row that breaks the UNIQUE
        // constraint.
        return db.insert(tableName, null, cv) > -1
    }

    fun save(data: app.model.ScheduledSlot): Boolean {
        // A false from update, meaning no row has that key, leads to insert; if both return false,
        // save reports false.
        return update(data) || insert(data)
    }

    fun query(search: String?, keywords: Array<String>?): MutableList<app.model.ScheduledSlot> {
        val resList: MutableList<app.model.ScheduledSlot> = ArrayList()
        // Null search and keywords select all rows, and no ordering is given.
        val cursor = db.query(tableName, null, search, keywords, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    // Columns are read by position in CREATE TABLE order, skipping id at index 0,
                    // so reordering the table's columns would assign these values to the wrong
                    // fields.
                    val lockCode = cursor.getInt(1)
                    val sendHostUnlockError = cursor.getInt(2)
                    val enableUnlock = cursor.getInt(3)
                    val tableUid = cursor.getLong(4)
                    val tableStatusUid = cursor.getLong(5)
                    val tableStatusRowVersion = cursor.getLong(6)
                    val pendingOrderUid = cursor.getLong(7)
                    val pendingOrderRowVersion = cursor.getLong(8)

                    // The constructor takes the table uid, table status uid and row version; the
                    // other fields are set afterward with the same getter and column mapping that
                    // insert uses.
                    val data = app.model.ScheduledSlot(tableUid, tableStatusUid, tableStatusRowVersion)
                    data.setQuantity(lockCode)
                    data.setDiscount(sendHostUnlockError)
                    data.setStatus(enableUnlock)
                    data.setPendingOrderUid(pendingOrderUid)
                    data.setPendingOrderRowVersion(pendingOrderRowVersion)
                    resList.add(data)

                    cursor.moveToNext()
                }
            }
            // An empty result still returns an empty list rather than null.
            cursor.close()
        }
        return resList
    }
}
