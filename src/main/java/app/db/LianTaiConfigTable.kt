/*
 * Keeps lianTaiConfig rows in SQLite, filled from Receipt objects. toContentValues maps Receipt
 * getters onto the table columns, and the getCashierName value written to markNo is also the key
 * that update matches on. save tries update first and inserts only when no row matched. saveAll
 * applies save to each item in turn.
 */
package app.db

import android.content.ContentValues
import app.db.tables.BaseTable
import cn.valririo.www.hostclient.objects.Receipt
import cn.valririo.www.util.DecimalUtil

object LianTaiConfigTable : BaseTable() {

    init {
        tableName = "lianTaiConfig"
    }

    override fun createTable(): Boolean {
        val sql = ("CREATE TABLE IF NOT EXISTS $tableName(\n" +
                "                    id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "                    userId INT NOT NULL,\n" +
                "                    markNo VARCHAR(50) NOT NULL,\n" +
                "                    title VARCHAR(128),\n" +
                "                    cashierUid INTEGER,\n" +
                "                    customerUid INTEGER,\n" +
                "                    deposit DECIMAL(10,3),\n" +
                "                    remark VARCHAR,\n" +
                "                    updateDateTime TEXT,\n" +
                "                    createDateTime TEXT,\n" +
                "                    del BOOLEAN DEFAULT (0)\n" +
                "                    );\n" +
                "                ")

        db.execSQL(sql.trimIndent())
        db.execSQL("CREATE INDEX IF NOT EXISTS `markNoIdx` ON `$tableName` (`markNo`);")
        return true
    }

    fun deleteByMarkNos(markNos: MutableList<String>) {
        // one placeholder per markNo, values are bound separately
        val stringBuilder = StringBuilder()
        for (markNo in markNos) {
            stringBuilder.append("?,")
        }

        // Drops the trailing comma, so for three markNos the clause becomes markNo IN (?,?,?); an
        // empty list leaves the builder empty and no delete runs.
        if (stringBuilder.isNotEmpty()) {
            stringBuilder.deleteCharAt(stringBuilder.length - 1)
            delete("markNo IN ($stringBuilder)", markNos.toTypedArray())
        }
    }

    fun delete(searchKeywords: String, values: Array<String>?) {
        db.delete(tableName, searchKeywords, values)
    }

    fun update(lianTaiConfig: Receipt): Int {
        // Matches on markNo, the column toContentValues fills from getCashierName, and returns the
        // count of rows changed.
        return db.update(tableName, toContentValues(lianTaiConfig), "markNo=?", arrayOf<String?>(lianTaiConfig.getCashierName()))
    }

    fun insert(lianTaiConfig: Receipt): Long {
        return db.insert(tableName, null, toContentValues(lianTaiConfig))
    }

    fun save(lianTaiConfig: Receipt): Boolean {
        // update runs first and insert runs only if no rows changed; SQLiteDatabase.insert returns
        // -1 on failure, so false means no row matched and the insert failed.
        return update(lianTaiConfig) > 0 || insert(lianTaiConfig) > -1
    }

    fun saveAll(lianTaiConfigs: MutableList<Receipt>): Boolean {
        // Stops at the first Receipt that fails to save; this method opens no transaction, so rows
        // saved before it stay written.
        for (lianTaiCfg in lianTaiConfigs) {
            if (!save(lianTaiCfg)) {
                return false
            }
        }
        return true
    }

    private fun toContentValues(lianTaiConfig: Receipt): ContentValues {
        val cv = ContentValues()
        cv.put("userId", lianTaiConfig.getReceiptId())
        cv.put("markNo", lianTaiConfig.getCashierName())
        cv.put("title", lianTaiConfig.getTableName())
        cv.put("cashierUid", lianTaiConfig.getPrintTime())
        cv.put("customerUid", lianTaiConfig.getSettleTime())
        cv.put("deposit", DecimalUtil.toPlainString(lianTaiConfig.getAmount()))
        cv.put("remark", lianTaiConfig.getPayMethod())
        cv.put("updateDateTime", lianTaiConfig.getTaxNo())
        cv.put("createDateTime", lianTaiConfig.getRemark())
        // del is written as 1 or 0 from isPrinted, matching the BOOLEAN DEFAULT (0) column.
        cv.put("del", if (lianTaiConfig.isPrinted)  1 else 0)
        return cv
    }
}
