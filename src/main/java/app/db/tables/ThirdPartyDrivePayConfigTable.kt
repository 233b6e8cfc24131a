/*
 * Stores third-party payment configurations, one per payMethodCode, and converts between
 * ThirdPartyDrivePayConfig objects and rows. toContentValues builds the column map that insert
 * writes, and insertAll repeats insert for each item. query reads rows back by column name through
 * CursorUtils, so it does not depend on column positions.
 */
package app.db.tables

import android.content.ContentValues
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.CursorUtils
import cn.valririo.www.vo.ThirdPartyDrivePayConfig

/**
 * 三方支付
 */
object ThirdPartyDrivePayConfigTable : BaseTable() {

    init {
        tableName = "newthirdpartydrivepayconfig"
    }

    override fun createTable(): Boolean {
        // payMethodCode is NOT NULL and unique, so a second config with the same code cannot be
        // stored; every other column may be NULL.
        val sCreateTable = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INTEGER DEFAULT NULL,
                `deviceId` TEXT DEFAULT NULL,
                `nameEn` TEXT DEFAULT NULL,
                `clientShowName` TEXT DEFAULT NULL,
                `payMethod` TEXT DEFAULT NULL,
                `payMethodCode` INTEGER NOT NULL,
                `enable` SMALLINT(4) DEFAULT NULL,
                `payConfig` TEXT DEFAULT NULL,
                `sysCreateTime` TEXT DEFAULT NULL,
                `sysUpdateTime` TEXT DEFAULT NULL,
                `clienttype` TEXT DEFAULT NULL,
                 UNIQUE(payMethodCode));
            """.trimMargin()
        db.execSQL(sCreateTable)
        return true
    }

    /**
     * Maps every column except the auto-increment id, which SQLite assigns.
     */
    fun toContentValues(thirdPartyDrivePayConfig: ThirdPartyDrivePayConfig): ContentValues {
        return ContentValues().apply {
            put("userId", thirdPartyDrivePayConfig.userId)
            put("deviceId", thirdPartyDrivePayConfig.deviceId)
            put("nameEn", thirdPartyDrivePayConfig.nameEn)
            put("clientShowName", thirdPartyDrivePayConfig.clientShowName)
            put("payMethod", thirdPartyDrivePayConfig.payMethod)
            put("payMethodCode", thirdPartyDrivePayConfig.payMethodCode)
            put("enable", thirdPartyDrivePayConfig.enable)
            put("payConfig", thirdPartyDrivePayConfig.payConfig)
            put("sysCreateTime", thirdPartyDrivePayConfig.sysCreateTime)
            put("sysUpdateTime", thirdPartyDrivePayConfig.sysUpdateTime)
            put("clienttype", thirdPartyDrivePayConfig.clienttype)
        }
    }

    fun insert(thirdPartyDrivePayConfig: ThirdPartyDrivePayConfig) {
        val contentValues = toContentValues(thirdPartyDrivePayConfig)
        // This is a plain insert, so a row whose payMethodCode is already stored is rejected by
        // the unique constraint rather than replacing the old one.
        db.insert(tableName, null, contentValues)
    }

    fun insertAll(thirdPartyDrivePayConfigs: List<ThirdPartyDrivePayConfig>) {
        // Items are written one at a time with no shared transaction.
        if (CollectionUtil.isNotEmpty(thirdPartyDrivePayConfigs)) {
            for (thirdPartyDrivePayConfig in thirdPartyDrivePayConfigs) {
                insert(thirdPartyDrivePayConfig)
            }
        }
    }

    fun query(
        searchKeywords: String?, values: Array<String>?
    ): MutableList<ThirdPartyDrivePayConfig> {
        val thirdPartyDrivePayConfigs = mutableListOf<ThirdPartyDrivePayConfig>()
        // A null selection returns every row, and no ordering is applied.
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val thirdPartyDrivePayConfig = ThirdPartyDrivePayConfig().apply {
                        // Integer columns come back from CursorUtils.getInteger and are narrowed
                        // with toInt.
                        userId = CursorUtils.getInteger(cursor, "userId").toInt()
                        deviceId = CursorUtils.getString(cursor, "deviceId")
                        nameEn = CursorUtils.getString(cursor, "nameEn")
                        clientShowName = CursorUtils.getString(cursor, "clientShowName")
                        payMethod = CursorUtils.getString(cursor, "payMethod")
                        payMethodCode = CursorUtils.getInteger(cursor, "payMethodCode").toInt()
                        enable = CursorUtils.getInteger(cursor, "enable").toInt()
                        payConfig = CursorUtils.getString(cursor, "payConfig")
                        sysCreateTime = CursorUtils.getString(cursor, "sysCreateTime")
                        sysUpdateTime = CursorUtils.getString(cursor, "sysUpdateTime")
                        clienttype = CursorUtils.getString(cursor, "clienttype")
                    }
                    thirdPartyDrivePayConfigs.add(thirdPartyDrivePayConfig)
                    cursor.moveToNext()
                }
            }
            // The cursor is closed after all rows are copied, and a null cursor gives an empty
            // list.
            cursor.close()
        }
        return thirdPartyDrivePayConfigs
    }

}
