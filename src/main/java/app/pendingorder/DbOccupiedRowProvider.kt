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
        var excludedQuantity: BigDecimal? = BigDecimal.ZERO
        // A uid of 0 or below means nothing is excluded, so zero is subtracted.
        if (excludePendingOrderItemUid > 0) {
            val currentPendingOrderItem = PendingOrderItemDao.getInstance().getByUid(excludePendingOrderItemUid)
            excludedQuantity = currentPendingOrderItem?.originalPrice
        }
        return if (entries.isNotEmpty()) {
            // Only the first occupation row is used. It is changed in place: the excluded item's
            // originalPrice is subtracted, e.g. 5 − 2 = 3.
            entries[0].apply {
                occupiedQuantity = occupiedQuantity?.subtract(excludedQuantity)
            }
        } else null
    }
}
