/*
 * Stores coupon consumption records for orders awaiting checkout in a SQLite table keyed by a
 * unique uid. Each record travels in a SaleItem whose fields are mapped onto the coupon columns by
 * toContentValues. save tries an update by uid before falling back to an insert, and saveAll
 * repeats that for each item. Rows are removed either by a list of uids or by a raw where clause.
 * createTable must have run before any other call touches the table.
 */
package app.db

import android.content.ContentValues
import app.db.tables.BaseTable
import app.db.tables.DatabaseHelper
import cn.valririo.www.hostclient.objects.SaleItem
import cn.valririo.www.util.DecimalUtil

/**
 * 待结账订单优惠券消费
 *
 */
object PendingOrderCouponCostTable : BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "pendingOrderCouponCost"
    }

    override fun createTable(): Boolean {
        // IF NOT EXISTS makes a repeated call leave an existing table and its rows untouched, and
        // UNIQUE(uid) makes a second insert with the same uid fail.
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName(
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `uid` bigint(20) NOT NULL,
                `userId` int(11) NOT NULL,
                `promotionCoupon` text DEFAULT NULL,
                `pendingOrderUid` bigint(20) DEFAULT NULL,
                `tableUid` bigint(20) DEFAULT NULL,
                `consumeDate` datetime DEFAULT NULL,
                `cashierUid` bigint(20) DEFAULT NULL,
                `createdDateTime` datetime NOT NULL,
                `updatedDateTime` datetime NOT NULL,
                `consumeBatchId` bigint(20) NULL,
                `unpaidAmount` decimal(10, 3) NULL,
                `paidAmount` decimal(10, 3) NULL,
                `sourceType` smallint(2) DEFAULT NULL,
                UNIQUE(uid));
                """
        )
        db.execSQL("CREATE INDEX IF NOT EXISTS `uidIdx` ON `$tableName` (`uid`);")
        db.execSQL("CREATE INDEX IF NOT EXISTS `pendingOrderUidIdx` ON `$tableName` (`pendingOrderUid`);")

        return true
    }

    /**
     * 删除
     *
     * @param uids
     */
    fun deleteByUids(uids: List<Long>): Boolean {
        // The uids are spliced into the statement text, so no selection arguments are bound; the
        // result is true only when at least one row was removed.
        val where = "uid IN (${DatabaseHelper.joinIds(uids)})"
        val rows = db.delete(tableName, where, null)
        return rows > 0
    }


    /**
     * 执行update
     */
    fun update(pendingOrderCouponCost: SaleItem): Int {
        val values = toContentValues(pendingOrderCouponCost)
        // Matches on productUid, the field toContentValues writes to uid, and returns the number
        // of rows changed, which is zero when no record has that uid.
        return db.update(tableName, values, "uid=?", arrayOf("${pendingOrderCouponCost.productUid}"))
    }

    /**
     * 执行insert
     */
    fun insert(pendingOrderCouponCost: SaleItem): Long {
        val values = toContentValues(pendingOrderCouponCost)
        return db.insert(tableName, null, values)
    }

    /**
     * 保存数据
     */
    fun save(pendingOrderCouponCost: SaleItem): Boolean {
        // Update first, insert only when nothing matched: an existing uid is overwritten in place,
        // and SQLiteDatabase.insert returns -1 on failure, which the > -1 check tests.
        if (update(pendingOrderCouponCost) > 0) {
            return true
        }

        return insert(pendingOrderCouponCost) > -1
    }


    /**
     * 批量保存
     *
     */
    fun saveAll(pendingOrderCouponCosts: List<SaleItem>): Boolean {
        // Stops at the first failed save; items saved before it stay written because no
        // transaction is opened here.
        for (promoCoupon in pendingOrderCouponCosts) {
            val ok = save(promoCoupon)
            if (!ok) {
                return false
            }
        }
        return true
    }

    /**
     * set values 到ContentValues
     *
     * @param pendingOrderCouponCost PendingOrderCouponCost
     * @return ContentValues
     */
    private fun toContentValues(pendingOrderCouponCost: SaleItem): ContentValues {
        val values = ContentValues()
        // Nullable fields go through ?.apply, so a null leaves the column out: an update keeps the
        // stored value, while an insert without productUid has no value for the NOT NULL uid and
        // fails.
        pendingOrderCouponCost.productUid?.apply { values.put("uid", this) }
        pendingOrderCouponCost.sortOrder?.apply { values.put("userId", this) }
        values.put("promotionCoupon", pendingOrderCouponCost.productName)
        pendingOrderCouponCost.categoryUid?.apply { values.put("pendingOrderUid", this) }
        pendingOrderCouponCost.saleTime?.apply { values.put("tableUid", this) }
        values.put("consumeDate", pendingOrderCouponCost.barcode)
        pendingOrderCouponCost.batchNo?.apply { values.put("cashierUid", this) }
        // Unlike the guarded fields, these plain puts store NULL for a null value; because both
        // datetime columns are NOT NULL, a null remark or unit makes an insert return -1.
        values.put("updatedDateTime", pendingOrderCouponCost.remark)
        values.put("createdDateTime", pendingOrderCouponCost.unit)
        pendingOrderCouponCost.createTime?.apply { values.put("consumeBatchId", this) }
        values.put("unpaidAmount", DecimalUtil.toDbString(pendingOrderCouponCost.quantity))
        values.put("paidAmount", DecimalUtil.toDbString(pendingOrderCouponCost.unitPrice))
        values.put("sourceType", pendingOrderCouponCost.dishStatus)

        return values
    }

    /**
     * 删除
     *
     * @param searchKeywords
     * @param values
     */
    fun deleteWhere(searchKeywords: String?, values: Array<String>?) {
        // The clause goes straight to SQLiteDatabase.delete, with values binding its ?
        // placeholders; a null clause deletes every row in the table.
        db.delete(tableName, searchKeywords, values)
    }


}
