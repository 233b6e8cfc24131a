package storage

import android.content.ContentValues
import app.db.tables.BaseTable
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder
import cn.valririo.www.util.GsonUtil

/**
 * The self-service orders that the host has put on its pending orders, one row per order number
 * (the order as JSON), as the host's table sync sends them.
 */
object PendingOrderSelfOrderTable : BaseTable() {
    init {
        tableName = "pendingOrderSelfOrder"
        createTable()
    }

    override fun createTable(): Boolean {
        db.execSQL("CREATE TABLE IF NOT EXISTS $tableName (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`orderNo` TEXT,`content` TEXT,UNIQUE(orderNo));")
        return true
    }

    fun saveAll(orders: List<SyncSelfServiceOrder>): Boolean {
        for (order in orders) {
            val cv = ContentValues()
            cv.put("orderNo", order.orderNo)
            cv.put("content", GsonUtil.getGson().toJson(order))
            if (db.update(tableName, cv, "orderNo=?", arrayOf(order.orderNo)) == 0 && db.insert(tableName, null, cv) < 0) {
                return false
            }
        }
        return true
    }

    fun deleteBySelfOrderNos(orderNos: List<String>) {
        for (orderNo in orderNos) {
            db.delete(tableName, "orderNo=?", arrayOf(orderNo))
        }
    }
}
