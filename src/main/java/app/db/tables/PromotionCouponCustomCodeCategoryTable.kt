/*
 * Creates the table of custom code categories. Rows have a unique uid, a userId, a name, an
 * optional orderIndex and creation and update times.
 */
package app.db.tables

object PromotionCouponCustomCodeCategoryTable:BaseTable(){
    init {
        tableName = "promotionCouponCustomCodeCategory"
    }

    override fun createTable(): Boolean {
        database.execSQL("""CREATE TABLE IF NOT EXISTS `$tableName` (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `uid` BIGINT(19) NOT NULL,
                `userId` INT(10) NOT NULL,
                `name` VARCHAR(255) NOT NULL,
                `orderIndex` INT(10) DEFAULT NULL /*'排序'*/,
                `createDateTime` DATETIME DEFAULT NULL,
                `sysUpdateTime` DATETIME DEFAULT NULL,
                UNIQUE(`uid`)
            )""".trimIndent())

        return true
    }
}
