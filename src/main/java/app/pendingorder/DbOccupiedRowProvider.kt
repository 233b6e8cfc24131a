package app.pendingorder

import app.db.PendingOrderItemDao
import app.db.tables.DatabaseHelper
import app.db.tables.ProductStockOccupationTable

import cn.valririo.www.hostclient.objects.ProductStockOccupation

import com.tencent.wcdb.database.SQLiteDatabase

import java.math.BigDecimal

/** 从本地数据库查询占用数据 */
class DbOccupiedRowProvider : OccupiedRowProvider {

    private val database: SQLiteDatabase by lazy { DatabaseHelper.getDatabase() }

    override fun queryOccupiedRow(productUid: Long, excludePendingOrderItemUid: Long): ProductStockOccupation? {
        val entries =
            ProductStockOccupationTable.instance.query("productUid=?", arrayOf(productUid.toString()))
        var excludedQuantity = BigDecimal.ZERO
        // A uid of 0 or below means nothing is excluded, so zero is subtracted. Callers pass the
        // cart's pending order uid; its lines of this product are summed (originalPrice holds the
        // quantity column).
        if (excludePendingOrderItemUid > 0) {
            PendingOrderItemDao.getInstance().queryItems(
                "pendingOrderUid=? AND productUid=?",
                arrayOf(excludePendingOrderItemUid.toString(), productUid.toString())
            ).forEach { excludedQuantity = excludedQuantity.add(it.originalPrice) }
        }
        return if (entries.isNotEmpty()) {
            // Only the first occupation row is used. It is changed in place: the pending order's
            // quantity is subtracted, e.g. 5 − 2 = 3.
            entries[0].apply {
                occupiedQuantity = occupiedQuantity?.subtract(excludedQuantity)
            }
        } else null
    }
}
