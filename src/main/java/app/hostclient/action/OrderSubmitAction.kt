/*
 * Handles the host's reply to a pending-order submission by storing the returned orders and table
 * statuses, then running follow-up work chosen by the request's action type. handle rebuilds the
 * reply as SyncHostData, writes it back into the message title and reuses the inherited sync
 * execute to persist it. dispatchCallback then prints, refunds, deletes dishes or updates stock
 * through the ActionManager. Instances come only from the companion, which is given the private
 * constructor.
 */
package app.hostclient.action

import app.config.ConfigLoader
import app.db.PendingOrderTemporaryTable
import app.holder.LazyValue
import app.hostclient.HostCommand
import app.hostclient.HostResponse
import cn.valririo.www.util.GsonUtil as GsonHolder
import app.operatelog.ProductConverter
import app.tablestatus.ChangeTableStatusAndPendingOrderSimpleDto
import cn.valririo.www.hostclient.communication.common.NotifyMessage2
import cn.valririo.www.hostclient.manager.ActionManager
import cn.valririo.www.hostclient.manager.printKitchenOrder
import cn.valririo.www.hostclient.manager.printLabel
import cn.valririo.www.hostclient.manager.printTable
import cn.valririo.www.hostclient.objects.OrderBundle
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.hostclient.objects.SyncHostData

/**
 * 挂单提交操作命令处理
 */
class OrderSubmitAction private constructor(private val actionManager: ActionManager) : OrderSyncAction() {

    override fun handle(
        actionItem: NotifyMessage2,
        actionResponse: HostResponse,
        actionRequestCallbackData: HostCommand
    ): HostResponse {
        // The reply body is the source of data, not the incoming title, and that title is
        // overwritten below.
        val simpleDto = GsonHolder.gson.fromJson(actionResponse.reply, ChangeTableStatusAndPendingOrderSimpleDto::class.java)
        val syncData = SyncHostData()
        syncData.orderExtends = simpleDto.orderExtends
        syncData.tables = simpleDto.tableStatuses

        // Serialising into the title lets OrderSyncAction.execute parse and save the data exactly
        // as for a plain sync. tableUid is not set here because that path does not read it.
        actionItem.title = GsonHolder.gson.toJson(syncData)
        execute(actionItem)
        // orderExtends must be non-null and hold at least one bundle, because dispatchCallback
        // reads element zero; by this point the data has already been saved.
        dispatchCallback(simpleDto.orderExtends!!, actionRequestCallbackData, simpleDto.productStockOccupationDetails)
        return HostResponse.Success()
    }

    /**
     * 单据操作后，继续打印或清除单据内菜品
     */
    private fun dispatchCallback(
        pendingOrderExtends: List<OrderBundle>,
        callbackData: HostCommand,
        productStockOccupationDetails: List<ProductStockOccupationDetail>?
    ) {
        // Only the first bundle drives the follow-up work, while any further bundles are saved but
        // get no printing or callback.
        pendingOrderExtends[0].let { pendingOrderExtend ->
            when (callbackData.actionType) {
                2002 -> {
                    when {
                        // The conditions are checked in order, so a request that is both retryable
                        // and finished is only saved with a null tag.
                        callbackData.isRetryable || callbackData.isReady
                        -> {
                            // Returning here skips the stock update below, unlike every other action type
                            // 2002 branch.
                            actionManager.saveOrderWithTag(pendingOrderExtend, null)
                            return
                        }
                        callbackData.isFinished
                        -> actionManager.handleRefundCallback(pendingOrderExtend, callbackData)//退单
                        callbackData.isSuccess
                        -> actionManager.deleteDishes(pendingOrderExtend, callbackData.orderItems, callbackData.token ?: "")//删除菜品
                        else
                        -> {
                            actionManager.handleAddCallback(pendingOrderExtend, callbackData)
                            PendingOrderTemporaryTable.deleteByTableStatusUid(pendingOrderExtend.order.tableStatusUid)
                        }
                    }

                    actionManager.updateProductStock(productStockOccupationDetails)
                }
                2001 -> {
                    when {
                        // Worked cases: mode 2 prints the kitchen order, the label and the table
                        // ticket for the first selling table. Mode 1 prints the kitchen order, the
                        // label and a receipt built by buildFenleVex. Zero or negative calls
                        // completeAddOrder instead of printing.
                        ConfigLoader.pendingOrderPrintMode > 0 -> {
                            printKitchenOrder(pendingOrderExtend, 4, 0)//打印厨打
                            printLabel(pendingOrderExtend, callbackData.sellingData.sdkRestaurantTables.firstOrNull())//打印标签
                            if (ConfigLoader.pendingOrderPrintMode == 2) {
                                //打印挂单小票
                                callbackData.sellingData.sdkRestaurantTables.firstOrNull()?.run resetTable@{
                                    // printTable runs only when a first selling table exists, so
                                    // in mode 2 without one no table ticket is printed.
                                    return@resetTable printTable(pendingOrderExtend, this)
                                }
                            } else {
                                //打印挂单小票
                                ProductConverter.printReceipt(
                                    actionManager.buildFenleVex(pendingOrderExtend, callbackData.sellingData, false),
                                    null, false, false, false, true, false
                                )
                            }
                            actionManager.printAndNotify(pendingOrderExtend, callbackData.sellingData, false)
                        }
                        else -> actionManager.completeAddOrder(pendingOrderExtend, callbackData.sellingData, false)
                    }
                    // This runs after either path, so the table's temporary order is cleared
                    // whether or not anything was printed.
                    PendingOrderTemporaryTable.deleteByTableStatusUid(pendingOrderExtend.order.tableStatusUid)
                    actionManager.updateProductStock(productStockOccupationDetails)
                }
                2015 -> {
                    // When no print is needed, this branch only updates stock and leaves the
                    // temporary order in place.
                    if (callbackData.isPrintNeeded) {
                        actionManager.handleAddCallback(pendingOrderExtend, callbackData)
                        PendingOrderTemporaryTable.deleteByTableStatusUid(pendingOrderExtend.order.tableStatusUid)
                    }
                    actionManager.updateProductStock(productStockOccupationDetails)
                }
                else -> Unit// 空执行
            }
        }

    }

    companion object : LazyValue<OrderSubmitAction, ActionManager>(::OrderSubmitAction)
}
