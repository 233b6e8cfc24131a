/*
 * Clears all pending orders of one table. It parses the title as a DeleteHostDataRequest, deletes
 * each of the table's orders through actionManager, then calls deleteTableOrders for that table.
 * handle comes from DefaultAction, which copies the host reply into the title before calling this
 * execute.
 */
package app.hostclient.action

import app.db.PendingOrderDao
import app.holder.LazyValue
import app.hostclient.HostResponse
import cn.valririo.www.util.GsonUtil as GsonHolder
import app.model.DeleteHostDataRequest
import app.pendingorder.ActionManager
import cn.valririo.www.hostclient.communication.common.NotifyMessage2

class ClearPendingOrderAction private constructor(private val actionManager: ActionManager) :
    DefaultAction() {

    /**
     * The constructor is private, so instances come from the companion's get, as in
     * ActionRegistry.
     */
    companion object : LazyValue<ClearPendingOrderAction, ActionManager>(::ClearPendingOrderAction)

    override fun execute(actionItem: NotifyMessage2): HostResponse {
        // title - DeleteHostDataRequest
        val request = GsonHolder.getGson()
            .fromJson<DeleteHostDataRequest>(
                actionItem.title,
                DeleteHostDataRequest::class.java
            )

        /**
         * The uids are read before deleteTableOrders runs, so the loop works on the table's orders
         * as they were.
         */
        val orderUids = PendingOrderDao.getInstance().queryUidsByTable(request.tableUid)
        for (orderUid in orderUids) {
            actionManager.deletePendingOrder(orderUid)
        }

        PendingOrderDao.getInstance().deleteTableOrders(request.tableUid)

        return HostResponse.createDefault()
    }
}
