/*
 * Creates a table of pay method switches keyed by a unique code, and turns matching rows into
 * SdkCustomerPayMethod objects. queryPayMethods reads only code, showName and payMethod from each
 * row by column position. It sets every other field it fills to a fixed value, so every returned
 * method has enable and showInClient at 1 and isOem and useForRecharge at 0.
 */
package app.db.tables

import android.database.Cursor
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkCustomerPayMethod

object CustomerPointPaySwitchTable : BaseTable() {
    init {
        tableName = "CustomerPointPaySwitch"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                    + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "`code` INT NOT NULL,"
                    + "`showName` VARCHAR(32) NOT NULL,"
                    + "`payMethod` VARCHAR(32) NOT NULL,"
                    + "`useValririoCustomer` TINYINT(4) NOT NULL,"
                    + "`userId` INT(10) NOT NULL,"
                    + "`currencyType` VARCHAR(32) NOT NULL,"
                    + "`sysCreateTime` DATETIME NOT NULL,"
                    + "`sysUpdateTime` DATETIME DEFAULT NULL,"
                    + "UNIQUE(code)" +
                    ");"
        )
        return true
    }

    /**
     * search is a SQL WHERE clause whose ? placeholders are bound in order from keywords. Passing
     * null for both returns every row. An empty table gives an empty list.
     */
    fun queryPayMethods(search: String?, keywords: Array<out String>?): ArrayList<SdkCustomerPayMethod> {
        val result = arrayListOf<SdkCustomerPayMethod>()
        val cursor: Cursor = database.query(
            tableName,
            null,
            search,
            keywords,
            null,
            null,
            null
        )
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                SdkCustomerPayMethod().apply {
                    // uid is not read from the table; it comes from DecimalUtil.generateUid on
                    // each row of each call.
                    uid = DecimalUtil.generateUid()
                    // The projection is null, so columns come back in CREATE TABLE order: 0 id, 1
                    // code, 2 showName, 3 payMethod. Reordering the schema would shift these
                    // reads.
                    code = cursor.getInt(1)
                    showName = cursor.getString(2)
                    name = cursor.getString(3)
                    enable = 1
                    isOem = 0
                    useForRecharge = 0
                    showInClient = 1
                    // apiName copies name, which holds the payMethod column value read just above.
                    apiName = name
                }.also { result.add(it) }
                cursor.moveToNext()
            }
        }

        cursor.close()
        return result
    }
}
