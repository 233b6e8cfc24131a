/*
 * Creates the posshowcustomcoderule table after binding the database handle. UNIQUE(uid) allows
 * each rule uid only once, and showCodeForPos and useType default to 0 and 1 when not given.
 */
package app.db.tables

object PosShowCustomCodeRuleTable : BaseTable() {

    init {
        tableName = "posshowcustomcoderule"
    }

    override fun createTable(): Boolean {
        database = DatabaseHelper.getDatabase()
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    userId INT(10) NOT NULL,
                    uid bigint(19) NOT NULL,
                    showCodeForPos SAMLLINT(4) NOT NULL DEFAULT 0,
                    promotionCouponUserIdUids VARCHAR(200) NULL DEFAULT NULL,
                    useType SAMLLINT(4) NOT NULL DEFAULT 1,
                    UNIQUE(uid));
                """.trimIndent()
        database.execSQL(sql)
        return true
    }

}
