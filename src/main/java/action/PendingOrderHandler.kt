/*
 * Processes host replies for pending-order actions and carries out their local effects. handle
 * keeps the original request JSON, puts the reply into the message, runs execute to store the
 * reply's sync data, then parses the reply again and passes both to dispatch. dispatch branches on
 * the command's numeric action type, and every branch works through the shared ActionManager. The
 * branches unlock tables, clear temporary-table rows, delete or save pending orders, print kitchen
 * orders, labels and receipts, update product stock and send ticket-uid queries. execute must
 * finish before dispatch, so the handlers see state that already reflects the reply.
 */
package action

import android.text.TextUtils
import cn.valririo.www.hostclient.communication.common.NotifyMessage2
import cn.valririo.www.hostclient.manager.ActionManager
import app.pendingorder.OrderLockManager
import cn.valririo.www.hostclient.manager.printKitchenOrder
import cn.valririo.www.hostclient.manager.printLabel
import cn.valririo.www.hostclient.manager.printTable
import cn.valririo.www.hostclient.objects.OrderBundle
import cn.valririo.www.hostclient.objects.OrderItem
import app.config.ConfigLoader
import app.db.PendingOrderDao
import app.db.PendingOrderTemporaryTable
import fenlevex.FenleVexBuilder
import app.holder.LazyValue
import app.hostclient.IndexedValue as ActionRequest
import app.hostclient.ErrorMessage
import app.hostclient.HostCommand
import app.hostclient.HostMessage
import app.hostclient.HostResponse
import app.hostclient.RequestType
import app.hostclient.action.ActionHandler
import cn.valririo.www.util.GsonUtil as GsonHolder
import app.logging.DebugLog as LogDetail
import app.model.ModifyDishesStatusListRequest
import app.model.SyncBatch as ModifyDishesStatusRequest
import app.model.TimeRange
import model.TransferOrderRequest
import app.hang.ErrorReporter
import app.notify.HostClientManager
import app.operatelog.HangOrderLogger
import app.operatelog.ProductConverter
import app.db.tables.AppointmentTableStatusDao
import app.tablestatus.ChangeTableStatusAndPendingOrderSimpleDto

/**
 * The only field is the injected ActionManager, so all persistence, printing and syncing in the
 * branches below go through that one collaborator.
 */
class PendingOrderHandler private constructor(
    private val actionManager: ActionManager,
) : ActionHandler {

    /**
     * The constructor is private, so instances come from this companion, which hands
     * ::PendingOrderHandler to LazyValue together with the ActionManager argument type.
     */
    companion object : LazyValue<PendingOrderHandler, ActionManager>(::PendingOrderHandler)

    /**
     * jsonData is the original request JSON, while simpleDto is the parsed reply, or null when the
     * reply was empty. Branches that reach simpleDto through ?. accept null. Each branch reads
     * only the fields of cbd that it needs.
     */
    private fun dispatch(
        cbd: HostCommand,
        jsonData: String,
        simpleDto: ChangeTableStatusAndPendingOrderSimpleDto?,
    ) {
        when (cbd.actionType) {
            1002 -> {
                val transferPendingModifyDTO = GsonHolder.gson.fromJson(jsonData, TimeRange::class.java)
                val orderLockManager = OrderLockManager()
                // TimeRange.end is passed first and start second, the same order as (endTime,
                // printTime) in the other unlock calls. start is then reused as the table status
                // uid for the temporary-table delete.
                orderLockManager.unlockTableByUids(transferPendingModifyDTO.end, transferPendingModifyDTO.start)

                // 删除订单
                if (!simpleDto!!.deletePendingOrderUids.isNullOrEmpty()) {
                    for (uid in simpleDto.deletePendingOrderUids!!) {
                        actionManager.deletePendingOrder(uid)
                    }
                }
                PendingOrderTemporaryTable.deleteByTableStatusUid(transferPendingModifyDTO.start)
                // The reply's uid list was already deleted above; this also deletes every bundle
                // the command itself carried in parts.
                actionManager.deletePendingOrders(cbd.parts)
            }
            1003 -> {
                // 更新改变的两桌
                val fromTable = cbd.sellingData.sdkRestaurantTables[0]
                val toTable = cbd.sellingData.sdkRestaurantTables[1]
                // Index 0 is handed over as the source table and index 1 as the destination, so
                // sdkRestaurantTables needs at least two entries.
                actionManager.transferTableStatus(fromTable, toTable)
            }
            2016 -> {
                // Single-request form of the dish-status change; 2103 below parses a list and
                // sends each item through the same modifyDishesStatus call.
                val modifyDishesStatusRequest =
                    GsonHolder.gson.fromJson(jsonData, ModifyDishesStatusRequest::class.java)
                actionManager.modifyDishesStatus(modifyDishesStatusRequest)
            }
            2003 -> {
                val pendingOrderExtend = cbd.header
                val order = pendingOrderExtend.order
                // Stock occupation from the reply is applied before the dishes are added; with an
                // empty reply a null is passed on.
                actionManager.updateProductStock(simpleDto?.productStockOccupationDetails)
                actionManager.noCallBackAddDishes(pendingOrderExtend, cbd)
                OrderLockManager().unlockTableByUids(order.endTime, order.printTime)
                AppointmentTableStatusDao.getInstance().markCompleted(order.closeTime)
                // A positive tableStatusUid on the command wins; otherwise the order's printTime
                // serves as the key. For example, tableStatusUid 0 and printTime 55 delete the
                // temporary row keyed 55.
                if (cbd.tableStatusUid > 0L) {
                    PendingOrderTemporaryTable.deleteByTableStatusUid(cbd.tableStatusUid)
                } else {
                    PendingOrderTemporaryTable.deleteByTableStatusUid(order.printTime)
                }
                // Local pending-order removal only happens when the config flag is set; unlocking
                // and temporary-row cleanup above run either way.
                if (ConfigLoader.removeLocalPendingOrder) {
                    actionManager.deletePendingOrder(order.tableUid)
                }
                // Once the add is processed, a QueryTicktUid request carrying the command's
                // elapsedMillis is serialized with Gson, wrapped in ErrorMessage and sent through
                // HostClientManager; 2007 ends with the same query.
                val queryTicktUidRecord = ActionRequest(RequestType.QueryTicktUid.value, cbd.elapsedMillis)
                val message = ErrorMessage(GsonHolder.gson.toJson(queryTicktUidRecord))
                HostClientManager.getInstance().sendMessage(message)
            }
            2103 -> {
                val request = GsonHolder.gson.fromJson(jsonData, ModifyDishesStatusListRequest::class.java)
                for (item in request.items) {
                    actionManager.modifyDishesStatus(item)
                }
            }
            4012 -> {
                // deletePendingOrders takes a list, so the single header bundle is wrapped in a
                // one-element list.
                val list = ArrayList<OrderBundle>()
                list.add(cbd.header)
                actionManager.deletePendingOrders(list)
            }
            2020 -> {
                // Positive tableDisplayMode prints locally. isPaused gates the kitchen order and
                // label, and isEnabled gates the hang receipt, which mode 2 swaps for a table
                // slip. A mode of zero or below hands both flags to printAndNotify.
                if (ConfigLoader.tableDisplayMode > 0) {
                    if (cbd.isPaused) {
                        printKitchenOrder(cbd.header, 0, 0)
                        // An empty table list still prints the label, with a null table.
                        val table = if (cbd.sellingData.sdkRestaurantTables.isNotEmpty()) {
                            cbd.sellingData.sdkRestaurantTables[0]
                        } else {
                            null
                        }
                        printLabel(cbd.header, table)
                    }
                    if (cbd.isEnabled) {
                        val printHang = actionManager.buildFenleVex(cbd.header, cbd.sellingData, false)
                        if (ConfigLoader.tableDisplayMode == 2) {
                            if (cbd.sellingData.sdkRestaurantTables.isNotEmpty()) {
                                // In mode 2 the table slip is skipped when there is no table, and
                                // no receipt is printed in its place.
                                printTable(cbd.header, cbd.sellingData.sdkRestaurantTables[0])
                            }
                        } else {
                            ProductConverter.printReceipt(
                                printHang, actionManager.loadRemarkData(cbd.header.order.remark),
                                false, false, false, true, false
                            )
                        }
                    }
                    // In local-print mode onHangOrderSaved runs even when both print flags are
                    // false.
                    actionManager.onHangOrderSaved(cbd.header, cbd.sellingData, false)
                } else {
                    actionManager.printAndNotify(cbd.header, cbd.sellingData, false, cbd.isPaused, cbd.isEnabled)
                }
                actionManager.updateProductStock(simpleDto?.productStockOccupationDetails)
            }
            2021 -> {
                actionManager.updateOrderItems(cbd.header.order, cbd.header.items, cbd.changeInfo)
                actionManager.updateProductStock(simpleDto?.productStockOccupationDetails)
            }
            2100 -> {
                // Every order extend from the reply is processed with the command before stock
                // occupation is applied.
                actionManager.processOrderExtends(simpleDto!!.orderExtends!!, cbd)
                actionManager.updateProductStock(simpleDto.productStockOccupationDetails)
            }
            2101 -> {
                simpleDto?.orderExtends?.let { orderExtends ->
                    for (orderExtend in orderExtends) {
                        // For each reply order extend, items from every bundle in parts with the
                        // same tableUid are gathered. For example, two matching bundles with 2 and
                        // 3 items give 5 cancelled items. A null dishDelReason becomes an empty
                        // string.
                        val delPendingOrderExtends = cbd.parts
                        val orderItems = ArrayList<OrderItem>()
                        // 收集同一订单下被删除的菜品
                        delPendingOrderExtends.filter { it.order.tableUid == orderExtend.order.tableUid }
                            .forEach { orderItems.addAll(it.items) }
                        actionManager.backCancelDishes(orderExtend, orderItems, cbd.dishDelReason ?: "")
                    }
                }
                actionManager.updateProductStock(simpleDto?.productStockOccupationDetails)
            }
            2007 -> {
                // Null or empty parts is reported and returns early, so no unlock, label, stock
                // update or ticket query happens for that reply.
                if (cbd.parts.isNullOrEmpty()) {
                    ErrorReporter.getInstance().report("收银通讯成功，但是客户端找不到订单数据！！！")
                    return
                }
                for (mBundle in cbd.parts) {
                    LogDetail.printJoined("HostClient 收银成功uid>>", mBundle.order.tableUid)
                    OrderLockManager().unlockTableByUids(mBundle.order.endTime, mBundle.order.printTime)
                    AppointmentTableStatusDao.getInstance().markCompleted(mBundle.order.closeTime)
                    // With removal enabled, each bundle's own pending order and temporary row are
                    // deleted, and deletePendingOrders receives the whole parts list on every
                    // pass.
                    if (ConfigLoader.removeLocalPendingOrder) {
                        actionManager.deletePendingOrder(mBundle.order.tableUid)
                        actionManager.deletePendingOrders(cbd.parts)
                        PendingOrderTemporaryTable.deleteByTableStatusUid(mBundle.order.printTime)
                    }
                }

                // The checkout label is printed once after the loop, keyed by elapsedMillis and
                // tagged with action type 2007.
                actionManager.printCheckoutLabel(cbd.elapsedMillis, 2007)
                actionManager.updateProductStock(simpleDto?.productStockOccupationDetails)
                val queryTicktUidRecord = ActionRequest(RequestType.QueryTicktUid.value, cbd.elapsedMillis)
                val message = ErrorMessage(GsonHolder.gson.toJson(queryTicktUidRecord))
                HostClientManager.getInstance().sendMessage(message)
            }
            2008 -> {
                val request = GsonHolder.gson.fromJson(jsonData, TransferOrderRequest::class.java)
                // The transfer request carries both sides as separate order and item fields; they
                // are combined into two OrderBundles here.
                val fromOrderExtend = OrderBundle()
                fromOrderExtend.order = request.fromOrder
                fromOrderExtend.items = request.fromOrderItems
                val toOrderExtend = OrderBundle()
                toOrderExtend.order = request.toOrder
                toOrderExtend.items = request.toOrderItems

                val fromTable = cbd.sellingData.sdkRestaurantTables[0]
                val toTable = cbd.sellingData.sdkRestaurantTables[1]

                // The destination table's status takes the destination order's tableUid before the
                // table is used in transferOrderTables and FenleVexBuilder below.
                toTable.tableStatus.tableUid = toOrderExtend.order.tableUid

                // A source order left with null or no items is deleted rather than saved; the
                // destination bundle is saved in both cases.
                if (fromOrderExtend.items.isNullOrEmpty()) {
                    // 没有菜品时删除挂单
                    actionManager.deletePendingOrder(fromOrderExtend.order.tableUid)
                } else {
                    actionManager.saveOrderWithTag(fromOrderExtend, "ManagerPendingOrder-saveHangOrder")
                }
                actionManager.saveOrderWithTag(toOrderExtend, "ManagerPendingOrder-saveHangOrder")
                // The table-level transfer, with its entries, runs only when isPaused is set; the
                // saves above happen regardless.
                if (cbd.isPaused) {
                    if (request.toOrder.personCount == 0) {
                        // 桌台客户端没创建就创建orderno
                        request.toOrder.personCount = PendingOrderDao.getInstance()
                            .queryOrderNo(request.toOrder.tableUid)
                    }
                    val details = cbd.entries
                    actionManager.transferOrderTables(fromOrderExtend, toOrderExtend, details, fromTable, toTable)
                }
                // A FenleVex record is built for the destination table and logged only when
                // resultPlus has entries.
                val results = cbd.sellingData.resultPlus
                if (!results.isNullOrEmpty()) {
                    HangOrderLogger.saveFenleVex(
                        FenleVexBuilder.buildFenleVex(
                            toTable,
                            results
                        )
                    )
                }
            }
            2010 -> {
                // As with 1003, two tables are required: index 0 is passed as the from table and
                // index 1 as the to table.
                val fromTable = cbd.sellingData.sdkRestaurantTables[0]
                val toTable = cbd.sellingData.sdkRestaurantTables[1]

                val preOrderExtend = cbd.header
                val nextOrderExtend = cbd.footer
                // header is passed as the order before the move and footer as the order after it.
                actionManager.transferTable(fromTable, toTable, preOrderExtend, nextOrderExtend)
            }
            4003 -> {
                // After the add callback, the temporary row keyed by the header order's printTime
                // is removed.
                actionManager.handleAddCallback(cbd.header, cbd)
                PendingOrderTemporaryTable.deleteByTableStatusUid(cbd.header.order.printTime)
            }
            4004, 4005 -> {
                // 4005 保存完成后删除本地挂单
                val afterSaved: (() -> Unit)? = if (cbd.actionType == 4005) {
                    { actionManager.deletePendingOrder(cbd.header.order.tableUid) }
                } else {
                    null
                }
                // Unlike 2020 and 2009, the hang receipt or table slip here is not gated by
                // isEnabled. Both display-mode paths pass afterSaved on and then call
                // syncTableOrder with table 0, so at least one table must be present.
                if (ConfigLoader.tableDisplayMode > 0) {
                    if (cbd.isPaused) {
                        printKitchenOrder(cbd.header, 0, 0)
                        val table = if (cbd.sellingData.sdkRestaurantTables.isNotEmpty()) {
                            cbd.sellingData.sdkRestaurantTables[0]
                        } else {
                            null
                        }
                        printLabel(cbd.header, table)
                    }
                    val printHang = actionManager.buildFenleVex(cbd.header, cbd.sellingData, false)
                    if (ConfigLoader.tableDisplayMode == 2) {
                        if (cbd.sellingData.sdkRestaurantTables.isNotEmpty()) {
                            printTable(cbd.header, cbd.sellingData.sdkRestaurantTables[0])
                        }
                    } else {
                        // The remark argument is null here, whereas 2020 loads remark data from
                        // the order.
                        ProductConverter.printReceipt(printHang, null, false,
                            false, false, true, false)
                    }
                    actionManager.onHangOrderSaved(cbd.header, cbd.sellingData, false, afterSaved)
                    actionManager.syncTableOrder(cbd.header, cbd.sellingData.sdkRestaurantTables[0], cbd.syncMode)
                } else {
                    actionManager.printAndNotify(
                        cbd.header, cbd.sellingData, false, cbd.isPaused, cbd.isEnabled, afterSaved
                    )
                    actionManager.syncTableOrder(cbd.header, cbd.sellingData.sdkRestaurantTables[0], cbd.syncMode)
                }
                // For 4005, source numbers are collected from the header and the header is deleted
                // from pending orders. This comes after afterSaved has been handed to the save or
                // notify call.
                if (cbd.actionType == 4005) {
                    val list = ArrayList<OrderBundle>()
                    list.add(cbd.header)
                    actionManager.collectSourceNumbers(list)
                    actionManager.deletePendingOrders(list)
                }
            }
            2009, 4001, 4002 -> {
                // The header takes personCount from the reply's first order extend before anything
                // is printed or saved.
                if (!simpleDto?.orderExtends.isNullOrEmpty()) {
                    cbd.header.order.personCount = simpleDto?.orderExtends!![0].order.personCount
                }
                if (ConfigLoader.tableDisplayMode > 0) {
                    if (cbd.isPaused) {
                        // The reversal is in place, so with the flag on for 2009 the label,
                        // receipt and onHangOrderSaved also see the reversed item order.
                        if (cbd.actionType == 2009 && ConfigLoader.reverseOrderItemsEnabled) {
                            cbd.header.items.reverse()
                        }
                        printKitchenOrder(cbd.header, 0, 0)
                        val table = if (cbd.sellingData.sdkRestaurantTables.isNotEmpty()) {
                            cbd.sellingData.sdkRestaurantTables[0]
                        } else {
                            null
                        }
                        printLabel(cbd.header, table)
                    }
                    if (cbd.isEnabled) {
                        val printHang = actionManager.buildFenleVex(cbd.header, cbd.sellingData, false)
                        if (ConfigLoader.tableDisplayMode == 2) {
                            if (cbd.sellingData.sdkRestaurantTables.isNotEmpty()) {
                                printTable(cbd.header, cbd.sellingData.sdkRestaurantTables[0])
                            }
                        } else {
                            ProductConverter.printReceipt(printHang, null, false,
                                false, false, true, false)
                        }
                    }
                    actionManager.onHangOrderSaved(cbd.header, cbd.sellingData, false)
                } else {
                    actionManager.printAndNotify(cbd.header, cbd.sellingData, false, cbd.isPaused, cbd.isEnabled)
                }
                // Among 2009, 4001 and 4002, only 2009 applies stock occupation.
                if (cbd.actionType == 2009) {
                    actionManager.updateProductStock(simpleDto?.productStockOccupationDetails)
                }
                // Unlike 2003, there is no printTime fallback: with tableStatusUid zero or
                // negative, no temporary row is deleted.
                if (cbd.tableStatusUid > 0L) {
                    PendingOrderTemporaryTable.deleteByTableStatusUid(cbd.tableStatusUid)
                }
            }
            else -> {
                // Action types not listed above are only logged; handle still returns a default response
                // for them.
                LogDetail.print("HostClient handleAction:" + cbd.actionType + " 无需处理")
            }
        }
    }

    /**
     * The only return is HostResponse.createDefault(), whatever dispatch did. An early return
     * inside dispatch does not change the response, and exceptions from dispatch or execute
     * propagate to the caller.
     */
    override fun handle(
        actionItem: NotifyMessage2, actionResponse: HostResponse,
        actionRequestCallbackData: HostCommand,
    ): HostResponse {
        // Capture the original request JSON before the title is replaced by the reply; dispatch
        // parses action-type-specific requests (TimeRange, TransferOrderRequest and others) from this
        // value, not from the reply.
        val jsonData = actionItem.title

        // With an empty reply nothing is saved and simpleDto is null, so action types that dereference it
        // with !! (1002, 2100) throw here.
        if (!TextUtils.isEmpty(actionResponse.reply)) {
            actionItem.title = actionResponse.reply
            // execute saves the reply's sync data before dispatch runs, so the action-type handlers see
            // the stored state.
            execute(actionItem)

            // The reply is parsed a second time because execute returns only a default response
            // and not the DTO it parsed; title now holds the reply.
            val simpleDto = GsonHolder.gson.fromJson(
                actionItem.title,
                ChangeTableStatusAndPendingOrderSimpleDto::class.java,
            )
            dispatch(actionRequestCallbackData, jsonData, simpleDto)
        } else {
            dispatch(actionRequestCallbackData, jsonData, null)
        }

        return HostResponse.createDefault()
    }

    /**
     * Publishing is delegated to ActionHandler.NotifyHelper, with this handler passed as the
     * source.
     */
    override fun notify(notifyInfo: HostMessage) {
        ActionHandler.NotifyHelper.publishNotify(this, notifyInfo)
    }

    /**
     * Reads the DTO from the message title, which is the reply when called from handle. It saves
     * the DTO as sync data and then collects source numbers from its order extends.
     */
    override fun execute(actionItem: NotifyMessage2): HostResponse {
        val simpleDto = GsonHolder.gson.fromJson(
            actionItem.title,
            ChangeTableStatusAndPendingOrderSimpleDto::class.java,
        )
        // Items are sorted before saveSyncData, so the stored order lists keep the sorted order.
        simpleDto.sortOrderItems()

        actionManager.saveSyncData(simpleDto)
        actionManager.collectSourceNumbers(simpleDto.orderExtends)
        return HostResponse.createDefault()
    }
}
