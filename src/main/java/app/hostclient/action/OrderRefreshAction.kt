/*
 * Replaces the stored table statuses and pending orders of one table with the ones carried in a
 * message's JSON title, after sorting each order's items by weight. A zero table uid turns the
 * call into a no-op that still reports success. The orders are replaced even when the list is null
 * or empty, while the sort step is skipped in that case.
 */
package app.hostclient.action

import app.db.PendingOrderDao
import app.db.TableStatusDao
import app.hostclient.HostResponse
import cn.valririo.www.util.GsonUtil as GsonHolder
import cn.valririo.www.hostclient.communication.common.NotifyMessage2
import cn.valririo.www.hostclient.objects.OrderItem
import cn.valririo.www.hostclient.objects.SyncHostData

/**
 * 按餐桌刷新餐桌状态和挂单命令处理
 */
open class OrderRefreshAction : DefaultAction() {

    override fun execute(actionItem: NotifyMessage2): HostResponse {
        val syncData = GsonHolder.gson.fromJson(actionItem.title, SyncHostData::class.java)
        if (syncData.tableUid == 0L) return HostResponse.Success()
        TableStatusDao.getInstance().replaceTableStatuses(syncData.tableUid, syncData.tables)
        if (syncData.orderExtends.isNullOrEmpty().not()) {
            syncData.orderExtends?.forEach {
                if (it.orderItems.isNullOrEmpty().not()) {
                    // sortedWith returns a new ascending list, so weights 3, 1, 2 are stored as 1,
                    // 2, 3, and equal weights keep their incoming order.
                    it.orderItems = it.orderItems.sortedWith(ExtendItemComparator())
                }
            }
        }
        PendingOrderDao.getInstance().replaceTableOrders(syncData.tableUid, syncData.orderExtends)
        return HostResponse.Success()
    }

    class ExtendItemComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int = compareValues((o1 as OrderItem).weight, (o2 as OrderItem).weight)
    }
}
