package operatelog

import android.content.ContentValues
import app.db.PendingOrderDao
import app.db.tables.DatabaseHelper
import cn.valririo.www.hostclient.objects.OrderBundle

/**
 * Local bookkeeping of the pending orders that the host sends back: the state of a self-service
 * order put on a table, and the removal of pending orders the host closed.
 */
object StudyCountApi {
    /** Sets the state of the synced self-service order (2: hung on its table). */
    @JvmStatic
    fun updateSelfOrderState(orderNo: String, state: Int) {
        val cv = ContentValues()
        cv.put("state", state)
        DatabaseHelper.getDatabase().update("selfserviceorder", cv, "orderNo=?", arrayOf(orderNo))
    }

    /** Deletes the bundles' pending orders, with their items and payments, from this device. */
    @JvmStatic
    fun removeOrders(pendingOrderExtends: List<OrderBundle>) {
        val uids = pendingOrderExtends.mapNotNull { it.order?.tableUid }
        if (uids.isNotEmpty()) {
            PendingOrderDao.getInstance().deleteByUids(uids)
        }
    }
}
