/*
 * Creates the self-service order payment info table and reads its rows into
 * SyncSelfServiceOrderPayInfo objects through a WHERE clause the caller supplies. No column is
 * unique, so one order number can hold several payment records.
 */
package app.db.tables

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo
import cn.valririo.www.util.DecimalUtil

object SelfServiceOrderPayInfoTable: BaseTable() {
    init {
        tableName = "selfServiceOrderPayInfo"
    }

    override fun createTable(): Boolean {
        val sCreateTable = """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
            userId INT(10) NOT NULL,
            productOrderId INTEGER, 
            orderNo VARCHAR NOT NULL,
            datetime DATETIME DEFAULT NULL,
            payMethodCode INTEGER,
            payMethodName VARCHAR,
            payAmount DECIMAL(10,5),
            extendOrderNo VARCHAR,
            state SMALLINT(2)
            );
        """.trimMargin()

        db.execSQL(sCreateTable)

        // Indexes orderNo for lookups by order number; the table name is written out here rather
        // than taken from tableName.
        val sCreateIndex = "CREATE INDEX IF NOT EXISTS `orderNoIdx` ON `selfServiceOrderPayInfo` (`orderNo`);"
        db.execSQL(sCreateIndex)

        return true
    }

    fun query(
        searchKeywords: String?, values: Array<String>?
    ): MutableList<SyncSelfServiceOrderPayInfo> {
        val payInfos = mutableListOf<SyncSelfServiceOrderPayInfo>()
        // No ordering is applied, so records come back in whatever order SQLite returns them.
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val payInfo = SyncSelfServiceOrderPayInfo().apply {
                        // Positional reads follow the CREATE order, with id at 0 skipped. datetime
                        // stays a string, and payAmount is parsed from its text form into a
                        // decimal.
                        userId = cursor.getInt(1)
                        productOrderId = cursor.getLong(2)
                        orderNo = cursor.getString(3)
                        datetime = cursor.getString(4)
                        payMethodCode = cursor.getInt(5)
                        payMethodName = cursor.getString(6)
                        payAmount = DecimalUtil.parseDecimal(cursor.getString(7))
                        extendOrderNo = cursor.getString(8)
                        state = cursor.getInt(9)
                    }
                    payInfos.add(payInfo)

                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return payInfos
    }
}
