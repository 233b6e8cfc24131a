/*
 * Creates the queue table rule table, loads its rows into SyncQueueTableRule objects, and copies
 * one rule's showEstimatedWaitingTime flag into AppSettings. applyShowEstimatedWaitingTime calls
 * queryRules with no filter and uses the first row. queryRules gives no ORDER BY, so when several
 * rules exist this code does not fix which one comes first. createTable catches SQL errors and
 * returns false.
 */
package app.db.tables

import app.operatelog.AppSettings
import cn.valririo.www.queue.SyncQueueTableRule

object QueueTableRuleTable : BaseTable() {
    init {
        tableName = "queuetablerule"
    }

    override fun createTable(): Boolean {
        val createQueueTableRuleTable = ("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "uid INTEGER PRIMARY KEY, "
                + "autoDelayTable SMALLINT(4), "
                + "allowNoPhoneQueue SMALLINT(4), "
                + "autoNotifyTableNumber SMALLINT(4), "
                + "notifyStartTableCount INTEGER, "
                + "notifyIntervalTableCount INTEGER, "
                + "backgroundColor TEXT, "
                + "screenSizeType TEXT, "
                + "allowPreOrder SMALLINT(4), "
                + "showEstimatedWaitingTime SMALLINT(4), "
                + "queueNumberType SMALLINT(4), "
                + "createDatetime TEXT, "
                + "sysUpdateDatetime TEXT"
                + ");")

        return try {
            database.execSQL(createQueueTableRuleTable)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * With no rules the setting is left as it was. Otherwise true is passed to
     * AppSettings.setFoodQueuePrintWaitTime only when the flag is 1; any other value passes false.
     */
    fun applyShowEstimatedWaitingTime() {
        val rules = queryRules(null, null)
        if (rules.isNotEmpty()) {
            AppSettings.setFoodQueuePrintWaitTime(rules.first().showEstimatedWaitingTime == 1)
        }
    }

    /**
     * searchKeywords and values form the WHERE clause and its bound arguments. Null for both
     * returns every row in the database's default order.
     */
    fun queryRules(searchKeywords: String?, values: Array<String>?): MutableList<SyncQueueTableRule> {
        val result = arrayListOf<SyncQueueTableRule>()
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        cursor?.apply {
            if (count > 0) {
                moveToFirst()
                while (!isAfterLast) {
                    SyncQueueTableRule().apply {
                        uid = getLong(getColumnIndex("uid"))
                        autoDelayTable = getInt(getColumnIndex("autoDelayTable"))
                        allowNoPhoneQueue = getInt(getColumnIndex("allowNoPhoneQueue"))
                        autoNotifyTableNumber = getInt(getColumnIndex("autoNotifyTableNumber"))
                        notifyStartTableCount = getInt(getColumnIndex("notifyStartTableCount"))
                        notifyIntervalTableCount = getInt(getColumnIndex("notifyIntervalTableCount"))
                        backgroundColor = getString(getColumnIndex("backgroundColor"))
                        screenSizeType = getInt(getColumnIndex("screenSizeType"))
                        allowPreOrder = getInt(getColumnIndex("allowPreOrder"))
                        showEstimatedWaitingTime = getInt(getColumnIndex("showEstimatedWaitingTime"))
                        // queueNumberType is read only when the cursor has that column (index not
                        // -1). A table lacking it still loads, and the field keeps its default.
                        val queueNumberTypeColumnIndex = getColumnIndex("queueNumberType")
                        if (queueNumberTypeColumnIndex >= 0) {
                            queueNumberType = getInt(queueNumberTypeColumnIndex)
                        }
                        createDatetime = getString(getColumnIndex("createDatetime"))
                        sysUpdateDatetime = getString(getColumnIndex("sysUpdateDatetime"))
                    }.also { result.add(it) }
                    moveToNext()
                }
            }
            // The cursor is closed whether or not it had rows; a null cursor gives an empty list.
            close()
        }
        return result
    }
}
