/*
 * Creates the coupon payment switch table, keyed uniquely by paymethodCode, and reads its rows
 * back as SdkCustomerPayMethod objects sorted by orderNum. The caller supplies the WHERE clause
 * and its arguments, and fields that have no column are filled with fixed values.
 */
package app.db.tables

import android.database.Cursor
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkCustomerPayMethod

import java.util.ArrayList

/**
 * 优惠券支付总开关
 */
object CouponPaySwitchTable : BaseTable() {

    init {
        tableName = "couponPaySwitch"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName +
                    " (`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "`userId` INT(10) NOT NULL," +
                    "`paymethodCode` INT NOT NULL," +
                    "`showName` VARCHAR(50) NOT NULL," +
                    "`enable` SMALLINT(4) NOT NULL," +
                    "`paySubNumber` INT(11) NOT NULL DEFAULT 0," +
                    "`orderNum` INT(10) DEFAULT NULL," +
                    "UNIQUE(paymethodCode));"
        )

        return true
    }

    /**
     * 查询支付方式对象
     */
    fun query(search: String, keywords: Array<String?>): ArrayList<SdkCustomerPayMethod> {
        val result = ArrayList<SdkCustomerPayMethod>()
        // Sorts ascending by orderNum, and SQLite places rows with a NULL orderNum first.
        val cursor: Cursor = db.query(tableName, null, search, keywords, null, null, "orderNum")
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val sdkCustomerPayMethod = SdkCustomerPayMethod()
                // A new uid is generated for each row on every call, so the same stored row gets a
                // different uid on each query.
                sdkCustomerPayMethod.uid = DecimalUtil.generateUid()
                // Reads columns by position: 2 is paymethodCode, 3 showName, 4 enable and 6
                // orderNum, matching the CREATE order.
                sdkCustomerPayMethod.code = cursor.getInt(2)
                sdkCustomerPayMethod.name = cursor.getString(3)
                sdkCustomerPayMethod.apiName = cursor.getString(3)
                sdkCustomerPayMethod.enable = cursor.getInt(4)
                sdkCustomerPayMethod.isOem = 0
                sdkCustomerPayMethod.useForRecharge = 0
                sdkCustomerPayMethod.setShowInClient(1)
                if (!cursor.isNull(6)) {
                    sdkCustomerPayMethod.orderNum = cursor.getInt(6)
                } else {
                    // A NULL orderNum becomes 100 here, so such a row comes first in the list yet
                    // reports 100.
                    sdkCustomerPayMethod.orderNum = 100
                }
                result.add(sdkCustomerPayMethod)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }
}
