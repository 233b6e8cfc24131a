/*
 * Creates the promotionAssignCashier table, which links cashiers to promotion rules with one row
 * per uid.
 */
package app.db.tables

object PromotionAssignCashierTable : BaseTable(){

    init {
        tableName = "promotionAssignCashier"
    }

    override fun createTable(): Boolean {
        var sql = """CREATE TABLE IF NOT EXISTS `$tableName` (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `uid` BIGINT(19) NOT NULL,
                `cashierUid` BIGINT(19) NOT NULL,
                `promotionRuleUserId` INT(10) NOT NULL,
                `promotionRuleUid` BIGINT(19) NOT NULL,
                `datetime` DATETIME,
                UNIQUE(`uid`)
            )""".trimIndent()
        database.execSQL(sql)

        // cashierUid comes first in this index, so lookups filtering on cashierUid alone or
        // together with promotionRuleUid can use it, but lookups on promotionRuleUid alone cannot.
        sql="CREATE INDEX IF NOT EXISTS `cashierUid_promotionRuleUid_Idx` ON `$tableName` (`cashierUid`, `promotionRuleUid`);"
        database.execSQL(sql)

        return true
    }
}
