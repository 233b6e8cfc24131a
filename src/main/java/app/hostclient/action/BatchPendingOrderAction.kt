/*
 * Handles a batch deletion reply from the host. handle copies the reply into the message title and
 * parses it as a LianTaiDeletePendingOrderResponse. For each delete model it loads the pending
 * order and its items and asks actionManager to cancel the dishes. Then execute parses the title
 * again and passes the collected uids to PendingOrderDao.deleteLinkedOrders, and finally the
 * product stock is updated from the same response. The lookups run before execute, so they see the
 * rows as they stood before deleteLinkedOrders.
 */
package app.hostclient.action

import app.db.PendingOrderDao
import app.db.PendingOrderItemDao
import app.hostclient.HostCommand
import app.hostclient.HostMessage
import app.hostclient.HostResponse
import app.pendingorder.ActionManager
import cn.valririo.www.hostclient.communication.common.NotifyMessage2
import cn.valririo.www.hostclient.objects.LianTaiDeletePendingOrderResponse
import cn.valririo.www.util.GsonUtil

class BatchPendingOrderAction(private val actionManager: ActionManager) : ActionHandler {
    override fun handle(
        actionItem: NotifyMessage2,
        actionResponse: HostResponse,
        actionRequestCallbackData: HostCommand
    ): HostResponse {
        // execute reads only the title, so setting it here makes both parses work on the same
        // reply.
        actionItem.title = actionResponse.reply
        // title - LianTaiDeletePendingOrderResponse
        val liantaiDeletePendingOrderResponse = GsonUtil.getGson()
            .fromJson<LianTaiDeletePendingOrderResponse>(
                actionItem.title,
                LianTaiDeletePendingOrderResponse::class.java
            )

        // A null deleteModels skips the cancelling, and execute then passes empty lists.
        liantaiDeletePendingOrderResponse.deleteModels?.apply {
            for (deleteModel in this) {
                val poDao = PendingOrderDao.getInstance()
                val pendingOrder = poDao.findByUid(deleteModel.createdAt)
                val items = PendingOrderItemDao.getInstance()
                    .queryItems(
                        "pendingOrderUid=?",
                        arrayOf("" + pendingOrder.tableUid)
                    )
                actionManager.cancelDishes(
                    pendingOrder,
                    items,
                    true,
                    actionRequestCallbackData.dishDelReason ?: ""
                )
            }
        }

        // The response from execute is ignored, and handle always returns the default response.
        execute(actionItem)
        //1. update inventory
        actionManager.updateProductStock(liantaiDeletePendingOrderResponse.productStockOccupationDetails)

        return HostResponse.createDefault()
    }

    /**
     * For each model, createdAt goes to the order uid list, updatedAt to the table uid list, and
     * deletedAt into the map keyed by updatedAt. For example, models (11, 5, 9) and (12, 5, 8)
     * give orderUids [11, 12], tableUids [5, 5] and tableMapping {5: 8}, because a repeated key
     * keeps the last value.
     */
    override fun execute(actionItem: NotifyMessage2): HostResponse {
        val response = GsonUtil.getGson()
            .fromJson<LianTaiDeletePendingOrderResponse>(
                actionItem.title,
                LianTaiDeletePendingOrderResponse::class.java
            )

        val orderUids = mutableListOf<Long>()
        val tableUids = mutableListOf<Long>()
        val tableMapping = HashMap<Long, Long>()
        response.deleteModels?.apply {
            for (deleteModel in this) {
                orderUids.add(deleteModel.createdAt)
                tableUids.add(deleteModel.updatedAt)
                tableMapping[deleteModel.updatedAt] = deleteModel.deletedAt
            }
        }

        PendingOrderDao.getInstance().deleteLinkedOrders(orderUids, tableUids, tableMapping)

        return HostResponse.createDefault()
    }

    override fun notify(notifyInfo: HostMessage) {
        ActionHandler.NotifyHelper.publishNotify(this, notifyInfo)
    }
}
