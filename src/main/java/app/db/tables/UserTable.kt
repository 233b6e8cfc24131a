/*
 * Creates the user table and reads its first row back as an SdkUser wrapping a SyncUser.
 */
package app.db.tables

import cn.garravan.valririo.sync.entity.SyncUser
import cn.valririo.www.vo.SdkUser

object UserTable : BaseTable() {

    init {
        tableName = "user"
    }

    override fun createTable(): Boolean {
        // The allowed userType values are listed in an SQL comment inside the DDL, so they are
        // kept in the stored schema text.
        val sql = "CREATE TABLE IF NOT EXISTS `$tableName` (\n" +
                "                `id` INTEGER PRIMARY KEY,\n" +
                "                `account` VARCHAR(255) NOT NULL,\n" +
                "                `email` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "                `address` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "                `tel` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "                `company` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "                `industry` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "                `secondIndustry` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "                `userType` INT(2) NULL DEFAULT NULL /* null/0-普通门店；" +
                " 1-商场；2-仓库；3-虚拟门店账号；4-生产账号（烘焙)；5-大客户管理； 6-区域分公司（目前仅新供应链使用） */\n" +
                "            )"
        database.execSQL(sql)
        return true
    }

    /**
     * Reads only the first row, taking columns by index 0 to 8 in the order createTable declares.
     * Example: an empty table leaves account null, so null is returned; a row with an account
     * yields SdkUser(user).
     */
    fun getUser(): SdkUser? {
        val cursor = database.query(tableName, null, null, null, null, null, null)
        val user = SyncUser()
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                user.id = cursor.getLong(0)
                user.account = cursor.getString(1)
                user.email = cursor.getString(2)
                user.address = cursor.getString(3)
                user.tel = cursor.getString(4)
                user.company = cursor.getString(5)
                user.industry = cursor.getString(6)
                user.secondIndustry = cursor.getString(7)
                user.userType = cursor.getInt(8)
            }
            cursor.close()
        }
        return if (user.account != null) SdkUser(user) else null
    }
}
