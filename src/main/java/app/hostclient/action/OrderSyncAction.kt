/*
 * Saves the table statuses and pending orders carried in a message's JSON title, each list only
 * when it is non-empty, after sorting every order's items by ascending weight. An empty or null
 * payload writes nothing and still reports success.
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
 * 同步挂单和餐桌状态命令处理
 */
open class OrderSyncAction : DefaultAction() {

    override fun execute(actionItem: NotifyMessage2): HostResponse {
        val syncData = GsonHolder.gson.fromJson(actionItem.title, SyncHostData::class.java)
        if (syncData.tables.isNullOrEmpty().not()) {
            TableStatusDao.getInstance().saveTableStatuses(false, syncData.tables, null)
        }
        if (syncData.orderExtends.isNullOrEmpty().not()) {
            syncData.orderExtends?.forEach {
                if (it.orderItems.isNullOrEmpty().not()) {
                    // A new sorted list replaces the old one, so items weighted 5, 2, 2 end up as
                    // 2, 2, 5, with the two 2s in their incoming order.
                    it.orderItems = it.orderItems.sortedWith(ItemSortComparator())
                }
            }
            PendingOrderDao.getInstance().saveAll(syncData.orderExtends)
        }
        return HostResponse.Success()
    }

    class ItemSortComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int = compareValues((o1 as OrderItem).weight, (o2 as OrderItem).weight)
    }
}
