/*
 * Hangs a synced self-service order as a pending order on its table. It first finds the table's
 * current status in the local table-status store and attaches it to the order's table. It then
 * takes one of three routes: an online prepay hang when payment records exist, a hang that waits
 * for a host query when the occupied table is locked, or a direct hang to the host. One
 * PendingOrderManager created per call serves every route, and the prepay route returns before any
 * table-status adjustment runs.
 */
package app.pendingorder

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo
import cn.valririo.www.hostclient.objects.AddPendingOrderParams
import cn.valririo.www.hostclient.objects.OrderSourceType
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import checkout.SellingData
import app.db.TableStatusDao
import app.hang.ErrorReporter
import java.math.BigDecimal

class SelfServiceOrderHanger {
    /**
     * Nothing is returned; the result comes through PendingOrderManager calls, one of them
     * finishing in a callback.
     */
    fun hangSelfServiceOrder(
        sellingData: SellingData,
        selectServiceOrder: SyncSelfServiceOrder,
        selfServiceOrderPayInfos: List<SyncSelfServiceOrderPayInfo>?
    ) {

        // Only the first entry of restaurantTables is read, so the list must hold at least one
        // table.
        val tableInOrder = sellingData.restaurantTables[0]
        val tableStatusList = TableStatusDao.getInstance()
            .queryTableStatuses("tableUid=?", arrayOf(tableInOrder.uid.toString()))

        // A table can have several status rows. An Ordered row wins, otherwise the first row is
        // used; with no rows tableStatus stays null, which later sends the order to the direct
        // hang.
        var tableStatus = tableStatusList.firstOrNull {
            it.tableStatus == TableStatus.Ordered
        }
        if (tableStatus == null) {
            tableStatus = tableStatusList.firstOrNull()
        }
        // This is set before any hang route, so the pending-order calls see the resolved status on
        // the table object, including null when none was found.
        tableInOrder.tableStatus = tableStatus

        val pendingOrderManager = PendingOrderManager()

        // 有支付信息时带上支付信息挂单
        if (!selfServiceOrderPayInfos.isNullOrEmpty()) {
            pendingOrderManager.prepayOnlineSelfServiceOrder(
                "SelfOrderHangManager",
                sellingData,
                selectServiceOrder,
                selfServiceOrderPayInfos,
                true
            )
            // Returning here means the session reset, seat count and lock check below never apply
            // to orders that carry payment records.
            return
        }

        if (tableStatus != null) {
            // With LocalPaid or ToBeCleared, the previous session on this table is over, so the
            // order starts a fresh session instead of joining it.
            val isNoNeedTable =
                tableStatus.tableStatus == TableStatus.LocalPaid
                        || tableStatus.tableStatus == TableStatus.ToBeCleared

            if (isNoNeedTable) {
                // A new openTime marks the new session. orderTime is cleared, tableCode becomes
                // the current date-time string, and the seating fee for this order is dropped.
                tableStatus.openTime = DecimalUtil.generateUid()
                tableStatus.orderTime = 0
                tableStatus.tableCode = DateUtil.getDateTimeStr()
                tableInOrder.seatingFee = BigDecimal.ZERO
            } else {
                // Joining an active session keeps the seat count already recorded on the table.
                sellingData.seatCount = tableStatus.seatCount
            }

            // isTableLockedBy fills this list with open times, and it is then handed to
            // queryHostPendingOrders.
            val lockTableOpenTimesList: MutableList<Long> = mutableListOf<Long>()

            // 台位已在使用且被锁台时，先向主机查询锁台单据再挂单
            if (!isNoNeedTable && pendingOrderManager.isTableLockedBy(
                    tableStatus.openTime,
                    tableStatus.customerPhone,
                    lockTableOpenTimesList
                )
            ) {
                // The hang happens only inside this callback, once the host answers with
                // resultCode 0. Any other code reports an error and the order is not hung.
                pendingOrderManager.queryHostPendingOrders(
                    "SelfOrderHangManager",
                    lockTableOpenTimesList
                ) { resultCode, msg ->
                    if (resultCode == 0) {
                        //调用挂单主机挂单
                        val addPendingOrderParams = AddPendingOrderParams(
                            pendingOrderManager.parseSourceNumberToUid(selectServiceOrder.orderNo),
                            DecimalUtil.generateUid(),
                            OrderSourceType.SelfServiceOrder,
                            selectServiceOrder.id,
                            selectServiceOrder.orderNo,
                            false,
                            true,
                            true
                        )
                        pendingOrderManager.addPendingOrder(
                            "SelfOrderHangManager",
                            sellingData,
                            addPendingOrderParams
                        )
                    } else {
                        ErrorReporter.getInstance().report("自助单自动挂单失败：获取主机单据数据异常！")
                    }
                }
            } else {
                //调用挂单主机挂单
                val addPendingOrderParams = AddPendingOrderParams(
                    pendingOrderManager.parseSourceNumberToUid(selectServiceOrder.orderNo),
                    DecimalUtil.generateUid(),
                    OrderSourceType.SelfServiceOrder,
                    selectServiceOrder.id,
                    selectServiceOrder.orderNo,
                    false,
                    true,
                    true
                )
                pendingOrderManager.addPendingOrder("SelfOrderHangManager", sellingData, addPendingOrderParams)
            }

        } else {
            //调用挂单主机挂单
            val addPendingOrderParams = AddPendingOrderParams(
                pendingOrderManager.parseSourceNumberToUid(selectServiceOrder.orderNo),
                DecimalUtil.generateUid(),
                OrderSourceType.SelfServiceOrder,
                selectServiceOrder.id,
                selectServiceOrder.orderNo,
                false,
                true,
                true
            )
            // No status row exists for the table, so no session reset or lock check applies before
            // the hang.
            pendingOrderManager.addPendingOrder("SelfOrderHangManager", sellingData, addPendingOrderParams)
        }

    }

    companion object
}
