/*
 * Handles the host's reply to deleting one pending order. handle parses the reply as a
 * DeletePendingOrderResponse and loads the pending order found by its createdAt, along with that
 * order's items. It then runs execute, which parses the title again and passes createdAt,
 * updatedAt and deletedAt to removeOrder. Dishes are cancelled after execute, using the order and
 * items loaded beforehand, and the product stock is updated last.
 */
package app.hostclient.action

import app.db.PendingOrderDao
import app.db.PendingOrderItemDao
import app.holder.LazyValue
import app.hostclient.HostCommand
import app.hostclient.HostMessage
import app.hostclient.HostResponse
import cn.valririo.www.util.GsonUtil as GsonHolder
import app.pendingorder.ActionManager
import cn.valririo.www.hostclient.communication.common.NotifyMessage2
import cn.valririo.www.hostclient.objects.DeletePendingOrderResponse

class PendingOrderDeleteAction private constructor(private val actionManager: ActionManager) :
    ActionHandler {

    /**
     * The constructor is private, so the registry obtains the handler through get(actionManager).
     */
    companion object :
        LazyValue<PendingOrderDeleteAction, ActionManager>(::PendingOrderDeleteAction)

    override fun handle(
        actionItem: NotifyMessage2,
        actionResponse: HostResponse,
        actionRequestCallbackData: HostCommand
    ): HostResponse {
        /**
         * execute parses the title, so the reply must be stored there before execute runs.
         */
        actionItem.title = actionResponse.reply
        // title - DeletePendingOrderResponse
        val deletePendingOrderResponse =
            GsonHolder.getGson()
                .fromJson<DeletePendingOrderResponse>(
                    actionItem.title,
                    DeletePendingOrderResponse::class.java
                )

        val pendingOrder = PendingOrderDao.getInstance().findByUid(deletePendingOrderResponse.createdAt)
        val items = PendingOrderItemDao.getInstance().queryItems(
            "pendingOrderUid=?",
            arrayOf("" + pendingOrder.tableUid)
        )

        /**
         * The order and items above are read before removeOrder runs, so the calls that follow
         * receive them as they stood before deletion.
         */
        execute(actionItem)
        //1. cancel dishes
        actionManager.cancelDishes(
            pendingOrder,
            items,
            true,
            actionRequestCallbackData.dishDelReason ?: ""
        )
        //2. update inventory
        actionManager.updateProductStock(deletePendingOrderResponse.productStockOccupationDetails)

        return HostResponse.createDefault()
    }

    /**
     * The title is parsed again, so execute also works when called on its own with a title that
     * already holds the response.
     */
    override fun execute(actionItem: NotifyMessage2): HostResponse {
        val deletePendingOrderResponse =
            GsonHolder.getGson()
                .fromJson<DeletePendingOrderResponse>(
                    actionItem.title,
                    DeletePendingOrderResponse::class.java
                )

        PendingOrderDao.getInstance().removeOrder(
            deletePendingOrderResponse.createdAt,
            deletePendingOrderResponse.updatedAt,
            deletePendingOrderResponse.deletedAt
        )

        return HostResponse.createDefault()
    }

    override fun notify(notifyInfo: HostMessage) {
        ActionHandler.NotifyHelper.publishNotify(this, notifyInfo)
    }
}
