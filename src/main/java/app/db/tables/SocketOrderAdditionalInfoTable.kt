/*
 * Stores extra data for network orders keyed by uid and orderNo, converting between
 * SdkSocketOrderAdditionalInfo and rows through toValues and fromCursor. The write methods are
 * @Synchronized on this object, so the lookup in saveInfo and its following insert or update do
 * not interleave with those other writes. The writes match rows differently: updateInfo uses the
 * (uid, orderNo) pair, while updatePreparationState and saveInfo use orderNo alone.
 */
package app.db.tables

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import cn.valririo.www.util.CursorUtils
import cn.valririo.www.vo.SdkSocketOrderAdditionalInfo

/**
 * 网络订单的附加信息
 */
object SocketOrderAdditionalInfoTable : BaseTable() {
    init {
        tableName = "socketOrderAdditionalInfo"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",`uid` BIGINT(19) NOT NULL" +
                ",`orderNo` VARCHAR" +
                ",`isPreparationNotice` INT(2)" +
                ",`preparationNoticeData` TEXT" +
                ",UNIQUE(uid,orderNo)" +
                ");"
        database.execSQL(sql)
        return true
    }

    private fun toValues(data: SdkSocketOrderAdditionalInfo): ContentValues {
        val values = ContentValues()
        values.put("uid", data.uid)
        values.put("orderNo", data.orderNo)
        values.put("isPreparationNotice", data.isPreparationNotice)
        values.put("preparationNoticeData", data.preparationNoticeData)
        return values
    }

    /**
     * Reads columns by name through CursorUtils, so it works with any column order as long as the
     * cursor includes these four columns.
     */
    private fun fromCursor(cursor: Cursor): SdkSocketOrderAdditionalInfo {
        val item = SdkSocketOrderAdditionalInfo()
        item.uid = CursorUtils.getLong(cursor, "uid")
        item.orderNo = CursorUtils.getString(cursor, "orderNo")
        item.isPreparationNotice = CursorUtils.getInteger(cursor, "isPreparationNotice")
        item.preparationNoticeData = CursorUtils.getString(cursor, "preparationNoticeData")
        return item
    }

    /**
     * Matches the row on its unique (uid, orderNo) pair.
     */
    @Synchronized
    fun updateInfo(data: SdkSocketOrderAdditionalInfo) {
        val values = toValues(data)
        database.update(tableName, values, "uid=? AND orderNo=?", arrayOf("${data.uid}", data.orderNo))
    }

    /**
     * 更新出餐通知状态
     */
    @Synchronized
    fun updatePreparationState(orderNo: String, state: Int) {
        val values = ContentValues()
        values.put("isPreparationNotice", state)
        database.update(tableName, values, "orderNo=?", arrayOf(orderNo))
    }

    @Synchronized
    fun insertInfo(data: SdkSocketOrderAdditionalInfo) {
        val values = toValues(data)
        database.insert(tableName, null, values)
    }

    @Synchronized
    fun saveInfo(data: SdkSocketOrderAdditionalInfo) {
        val existItem = findByOrderNo(data.orderNo)
        if (existItem != null) {
            database.update(tableName, toValues(data), "orderNo=?", arrayOf(data.orderNo))
        } else {
            insertInfo(data)
        }
    }

    /**
     * Returns null for a null or empty number without querying; otherwise the limit of 1 means
     * only the first matching row is read.
     */
    fun findByOrderNo(webOrderNo: String?): SdkSocketOrderAdditionalInfo? {
        if (!TextUtils.isEmpty(webOrderNo)) {
            val cursor = database.query(tableName, null, "orderNo=?", arrayOf(webOrderNo), null, null, null, "1")
            if (cursor != null) {
                var item: SdkSocketOrderAdditionalInfo? = null
                if (cursor.moveToFirst()) {
                    item = fromCursor(cursor)
                }
                cursor.close()
                return item
            }
        }
        return null
    }

    fun queryInfos(searchKeywords: String?, values: Array<String>?): MutableList<SdkSocketOrderAdditionalInfo> {
        // null searchKeywords returns all rows; the cursor is closed after reading, and a null
        // cursor gives an empty list.
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        val list = ArrayList<SdkSocketOrderAdditionalInfo>()
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    list.add(fromCursor(cursor))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }
}
