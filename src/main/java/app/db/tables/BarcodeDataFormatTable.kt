/*
 * Reads barcode data format rows from the barcodedataformat table into SyncBarcodeDataFormat
 * objects. createTable stores the shared helper in db and creates the table. queryAll narrows the
 * result to enabled rows by calling queryFormats, and queryFormats maps each row by column
 * position. The column order in the CREATE statement therefore has to match the indexes used in
 * queryFormats.
 */
package app.db.tables

import android.text.TextUtils
import cn.garravan.valririo.sync.entity.SyncBarcodeDataFormat
import java.sql.Timestamp

object BarcodeDataFormatTable : BaseTable() {
    init {
        tableName = "barcodedataformat"
    }

    val defaultCodeType = 1
    val alternateCodeType = 2

    override fun createTable(): Boolean {
        // Stores the shared helper in db before the first statement runs, so later queries in this
        // object use the same handle.
        db = DatabaseHelper.getInstance()
        // The table has no primary key or UNIQUE constraint, so nothing stops two rows with the
        // same id, and queryFormats returns each copy.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                + "(id INTEGER,userId INTEGER,codeType INTEGER,weightAccuracy INTEGER,"
                + "amountAccuracy INTEGER,priceType INTEGER,codeFormat VARCHAR (32) DEFAULT NULL,"
                + "enable INTEGER,createdDatetime TEXT,updateDateTime TEXT);")
        return true
    }

    /**
     * 查找可以用的数据格式
     */
    fun queryAll(): List<SyncBarcodeDataFormat> = queryFormats("enable=?", arrayOf("1"))

    /**
     * Columns are read by position: 0 id, 1 userId, 2 codeType, and so on up to 9 updateDateTime.
     * A null projection with no orderBy returns rows in SQLite's natural order.
     */
    fun queryFormats(search: String?, keywords: Array<String?>?): List<SyncBarcodeDataFormat> {
        val formats: MutableList<SyncBarcodeDataFormat> = ArrayList()
        val cursor = db.query(tableName, null, search, keywords, null, null, null)
        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val id = cursor.getLong(0)
                    val userId = cursor.getInt(1)
                    val codeType = cursor.getShort(2)
                    val weightAccuracy = cursor.getShort(3).toInt()
                    val amountAccuracy = cursor.getShort(4).toInt()
                    val priceType = cursor.getInt(5)
                    val codeFormat = cursor.getString(6)
                    val enable = cursor.getShort(7).toInt()
                    val createdDatetimeStr = cursor.getString(8)
                    val updateDateTimeStr = cursor.getString(9)

                    val format = SyncBarcodeDataFormat()
                    format.id = id
                    format.userId = userId
                    format.codeType = codeType
                    format.weightAccuracy = weightAccuracy
                    format.amountAccuracy = amountAccuracy
                    format.priceType = priceType
                    format.codeFormat = codeFormat
                    format.enable = enable
                    // Timestamp.valueOf accepts only the yyyy-[m]m-[d]d hh:mm:ss[.f...] form and
                    // throws IllegalArgumentException for other text. Empty or null text is
                    // skipped here, so the field stays unset.
                    if (!TextUtils.isEmpty(createdDatetimeStr)) {
                        format.createDateTime = Timestamp.valueOf(createdDatetimeStr)
                    }
                    if (!TextUtils.isEmpty(updateDateTimeStr)) {
                        format.updateDateTime = Timestamp.valueOf(updateDateTimeStr)
                    }

                    formats.add(format)

                    cursor.moveToNext()
                }
            }

            cursor.close()
        }

        return formats
    }
}
