/*
 * Creates the international invoice user setting table and reads its rows into
 * SyncInvoiceUserSettingForInternational objects. query takes an optional WHERE clause with
 * arguments, maps each row by column position and parses the two text timestamps into dates.
 * isActive calls query with no filter and decides from the status of the first row alone.
 */
package app.db.tables

import cn.garravan.valririo.sync.entity.SyncInvoiceUserSettingForInternational
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.DateUtil

object InvoiceUserSettingForInternationalTable : BaseTable() {

    init {
        tableName = "invoiceusersettingforinternational"
    }

    override fun createTable(): Boolean {
        // Fetches the database handle into the shared db field first, so the statement below runs
        // on it.
        db = DatabaseHelper.getDatabase()

        // uid is unique, so a second row with the same uid fails the constraint; id is the
        // auto-increment row key.
        db.execSQL("""CREATE TABLE IF NOT EXISTS $tableName(
                    `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                    `uid` BIGINT(19) NOT NULL,
                    `userId` INT(10) NOT NULL,
                    `invoicePlatform` SMALLINT(4) NOT NULL,
                    `companyName` VARCHAR (500) DEFAULT NULL,
                    `businessRegistrationNumber` VARCHAR (50) DEFAULT NULL,
                    `taxIdentificationNumber` VARCHAR (50) DEFAULT NULL,
                    `msicCode` VARCHAR (50) DEFAULT NULL,
                    `businessActivityDescription` VARCHAR (500) DEFAULT NULL,
                    `sstRegistrationNo` VARCHAR (50) DEFAULT NULL,
                    `tourismTaxRegistrationNumber` VARCHAR (50) DEFAULT NULL,
                    `email` VARCHAR (500) DEFAULT NULL,
                    `addressLine1` VARCHAR (500) DEFAULT NULL,
                    `addressLine2` VARCHAR (500) DEFAULT NULL,
                    `addressLine3` VARCHAR (500) DEFAULT NULL,
                    `telephoneNumber` VARCHAR (20) DEFAULT NULL,
                    `status` SMALLINT(4) DEFAULT NULL,
	                `sysCreateTime` TEXT,
	                `sysUpdateTime` TEXT,
                    UNIQUE(uid));
                """.trimIndent())

        return true
    }

    /**
     * Returns true only when the first row returned has status 1; an empty table or any other
     * status gives false. There is no ORDER BY, so SQLite decides which row comes first, and with
     * several rows the answer can depend on storage order.
     */
    fun isActive(): Boolean {
        val list = query(null, null)
        if (CollectionUtil.isNotEmpty(list)) {
            val status = list[0].status

            if (status != null && status == 1) {
                return true
            }
        }

        return false
    }

    fun query(
        searchKeywords: String?, values: Array<String?>?
    ): MutableList<SyncInvoiceUserSettingForInternational> {
        // A null selection and null arguments return every row; no ordering or limit is applied.
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        val result = mutableListOf<SyncInvoiceUserSettingForInternational>()
        // A null cursor yields an empty list instead of an error.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    // Column positions follow the CREATE statement: 0 is id and is skipped, and 1
                    // (uid) through 18 (sysUpdateTime) follow in order. Adding or reordering
                    // columns means shifting these indexes.
                    val uid = cursor.getLong(1)
                    val userId = cursor.getInt(2)
                    val invoicePlatform = cursor.getInt(3)
                    val companyName = cursor.getString(4)
                    val businessRegistrationNumber = cursor.getString(5)
                    val taxIdentificationNumber = cursor.getString(6)
                    val msicCode = cursor.getString(7)
                    val businessActivityDescription = cursor.getString(8)
                    val sstRegistrationNo = cursor.getString(9)
                    val tourismTaxRegistrationNumber = cursor.getString(10)
                    val email = cursor.getString(11)
                    val addressLine1 = cursor.getString(12)
                    val addressLine2 = cursor.getString(13)
                    val addressLine3 = cursor.getString(14)
                    val telephoneNumber = cursor.getString(15)
                    val status = cursor.getInt(16)
                    val strSysCreateTime = cursor.getString(17)
                    val strSysUpdateTime = cursor.getString(18)

                    val invoiceUserSettingForInternational = SyncInvoiceUserSettingForInternational()
                    invoiceUserSettingForInternational.uid = uid
                    invoiceUserSettingForInternational.userId = userId
                    invoiceUserSettingForInternational.invoicePlatform = invoicePlatform
                    invoiceUserSettingForInternational.companyName = companyName
                    invoiceUserSettingForInternational.businessRegistrationNumber = businessRegistrationNumber
                    invoiceUserSettingForInternational.taxIdentificationNumber = taxIdentificationNumber
                    invoiceUserSettingForInternational.msicCode = msicCode
                    invoiceUserSettingForInternational.businessActivityDescription = businessActivityDescription
                    invoiceUserSettingForInternational.sstRegistrationNo = sstRegistrationNo
                    invoiceUserSettingForInternational.tourismTaxRegistrationNumber = tourismTaxRegistrationNumber
                    invoiceUserSettingForInternational.email = email
                    invoiceUserSettingForInternational.addressLine1 = addressLine1
                    invoiceUserSettingForInternational.addressLine2 = addressLine2
                    invoiceUserSettingForInternational.addressLine3 = addressLine3
                    invoiceUserSettingForInternational.telephoneNumber = telephoneNumber
                    invoiceUserSettingForInternational.status = status
                    // Timestamps are stored as TEXT and turned into dates by DateUtil.parseDate.
                    invoiceUserSettingForInternational.sysCreateTime = DateUtil.parseDate(strSysCreateTime)
                    invoiceUserSettingForInternational.sysUpdateTime = DateUtil.parseDate(strSysUpdateTime)

                    result.add(invoiceUserSettingForInternational)

                    // Advances before the isAfterLast check, so the loop ends after the last row.
                    cursor.moveToNext()
                }
            }

            // The cursor is closed only when it is non-null, after all rows are copied out.
            cursor.close()
        }

        return result
    }

}
