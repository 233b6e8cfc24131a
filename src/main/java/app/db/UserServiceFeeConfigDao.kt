/*
 * Reads and creates the service fee configuration table. findByTableUid finds the configs linked
 * to one restaurant table by joining through the userservicefeefortable link table. It maps each
 * row with fromCursor, which reads columns by position. Because the query selects sfc.*, that
 * mapping depends on the column order declared in createTable, so the two must change together.
 */
package app.db

import android.database.Cursor
import app.db.tables.BaseTable
import cn.garravan.valririo.sync.entity.SyncUserServiceFeeConfig
import java.math.BigDecimal

object UserServiceFeeConfigDao: BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "userservicefeeconfig"
    }

    /**
     * Indexes 0 to 13 follow the column order of createTable. The DECIMAL columns are read as
     * strings and turned into BigDecimal, so "20.00" becomes 20.00 while a null column stays null.
     * A null status becomes 1, in line with the schema note that null or 1 means the fee is in
     * effect.
     */
    private fun fromCursor(cursor: Cursor): SyncUserServiceFeeConfig {
        return SyncUserServiceFeeConfig().apply {
            setId(cursor.getInt(0))
            setUid(cursor.getLong(1))
            setUserId(cursor.getInt(2))
            setName(cursor.getString(3))
            setFeeType(cursor.getInt(4))
            setFeeValue(cursor.getString(5)?.let { BigDecimal(it) })
            setFeeTimeType(cursor.getInt(6))
            setFeeTimeValue(cursor.getString(7)?.let { BigDecimal(it) })
            setMaxFeeValue(cursor.getString(8)?.let { BigDecimal(it) })
            setFreeCondition(cursor.getString(9))
            setEffectiveWeekDays(cursor.getString(10))
            setEffectiveBeginTime(cursor.getString(11))
            setEffectiveEndTIme(cursor.getString(12))
            setStatus(if (cursor.isNull(13)) 1 else cursor.getInt(13))
        }
    }

    /**
     * UNIQUE(uid) rejects a second row with the same uid. Any change to the column order here
     * shifts the indexes that fromCursor reads.
     */
    override fun createTable(): Boolean {
        val createSql = """
                CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    uid INTEGER NOT NULL,
                    userId INT(10) NOT NULL,
                    name VARCHAR(256) DEFAULT NULL,             --服务费名称，旧数据为空
                    feeType SMALLINT(4),                        --收费类型，0-不收取服务费，1-按固定金额，2-按消费比例，3-按客位人数，4-按开台时长
                    feeValue DECIMAL(10,2),                     --收费值，feeType=2按比例时填写20，表示20%
                    feeTimeType SMALLINT(4) DEFAULT NULL,       --计费时间类型（仅 feeType=4 使用）：1-按分钟计费，2-按小时计费
                    feeTimeValue DECIMAL(10,2) DEFAULT NULL,    --计费周期，每 x 分钟/小时
                    maxFeeValue DECIMAL(10,2) DEFAULT NULL,     --服务费上限值，为空不设限
                    freeCondition VARCHAR(512) DEFAULT NULL,    --免服务费条件，为空或空数组表示不可免，eg: [{ "condition": "totalAmount", "value": "500.00" }]
                    effectiveWeekDays VARCHAR(64) DEFAULT NULL, --生效星期，用逗号隔开，周一到周天用1~7表示；eg: 1,2,3,4,5,6,7' 
                    effectiveBeginTime VARCHAR(64) DEFAULT NULL,--生效开始时间，eg：12:00
                    effectiveEndTIme VARCHAR(64) DEFAULT NULL,  --生效结束时间，eg：14:00
                    status SMALLINT(4) DEFAULT NULL,            --是否生效：null/1-是，0-否
                    UNIQUE(uid));
                """.trimIndent()
        database.execSQL(createSql)
        return true
    }

    fun findByTableUid(tableUid: Long): List<SyncUserServiceFeeConfig> {
        val list = mutableListOf<SyncUserServiceFeeConfig>()
        // The WHERE on sfft.tableUid drops the rows the LEFT JOIN leaves unmatched, so only
        // configs linked to this table come back. A config linked twice to the same table appears
        // twice. tableUid is a Long, so it goes into the SQL as digits.
        val sql = "SELECT sfc.* FROM $tableName sfc LEFT JOIN userservicefeefortable sfft ON sfc.uid=sfft.configUid WHERE sfft.tableUid=$tableUid"
        // use closes the cursor when reading ends. A null cursor or no matching rows leaves the
        // list empty.
        database.rawQuery(sql, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    list.add(fromCursor(cursor))
                    cursor.moveToNext()
                }
            }
        }
        return list
    }
}
