/*
 * Orders order items by ascending weight, used when sorting bundle items.
 */
package app.tablestatus

import cn.valririo.www.hostclient.objects.OrderItem

class OrderItemComparator : Comparator<OrderItem> {
    override fun compare(o1: OrderItem?, o2: OrderItem?): Int {
        return compareValues(o1!!.weight, o2!!.weight)
    }
}
