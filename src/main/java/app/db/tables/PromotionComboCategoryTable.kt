/*
 * Stores promotion combo categories in the promotionComboCategory table and reads them back in
 * display order. createTable defines the columns, with a unique uid. queryCategories runs a
 * filtered query and maps each row by position into SyncPromotionComboCategory, filling in
 * defaults for null columns. The instance field lets Java code reach the object.
 */
package app.db.tables

import cn.garravan.valririo.sync.entity.SyncPromotionComboCategory
import cn.valririo.www.util.TextUtil

object PromotionComboCategoryTable : BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "promotionComboCategory"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS `$tableName` (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `uid` BIGINT(19) NOT NULL,
                `name` VARCHAR(255) NOT NULL,
                `enable` SMALLINT(4) NOT NULL /*'1有效，-1删除'*/,
                `displayOrder` INT(10) DEFAULT NULL /*'排序'*/,
                `hideFromClient` SMALLINT(4) DEFAULT NULL /*'是否在客户端销售隐藏 0/NULL-否，1-是'*/,
                `createdDatetime` DATETIME,
                `updatedDatetime` DATETIME,
                UNIQUE(`uid`)
            )""".trimIndent(),
        )

        return true
    }

    fun queryCategories(search: String?, keywords: Array<String?>?): List<SyncPromotionComboCategory> {
        val categories: MutableList<SyncPromotionComboCategory> = ArrayList()
        // Rows with a null displayOrder sort as 9999, and ties fall back to id. For example,
        // displayOrder values 3, null and 10000 come back in the order 3, null, 10000.
        val cursor = db.query(tableName, null, search, keywords, null, null, "IFNULL(displayOrder, 9999),id")
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val category = SyncPromotionComboCategory()
                    // Column 0 is the local id and is not copied, so index 1 is userId.
                    category.userId = cursor.getLong(1)
                    category.uid = cursor.getLong(2)
                    category.name = cursor.getString(3)
                    category.enable = cursor.getInt(4)
                    // A null displayOrder is returned as 9999999, which is a different value from
                    // the 9999 used to sort nulls in the query.
                    category.displayOrder = if (cursor.isNull(5)) 9999999 else cursor.getInt(5)
                    // hideFromClient is set only when the column is not null, and the schema
                    // treats null like 0 (not hidden).
                    if (!cursor.isNull(6)) {
                        category.hideFromClient = cursor.getInt(6)
                    }
                    category.createdDatetime = TextUtil.toDatetime(cursor.getString(7))
                    category.updatedDatetime = TextUtil.toDatetime(cursor.getString(8))

                    categories.add(category)

                    cursor.moveToNext()
                }
            }

            cursor.close()
        }

        return categories
    }
}
