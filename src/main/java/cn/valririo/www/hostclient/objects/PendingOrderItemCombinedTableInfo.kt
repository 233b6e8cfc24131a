/*
 * Identifies one pending order item on a combined table, together with its table status, order
 * uid, order row version and quantity. Equality and hashing use only the item uid, so collections
 * treat entries with the same item as duplicates even when their other fields differ.
 */
package cn.valririo.www.hostclient.objects

import java.io.Serializable
import java.math.BigDecimal

/**
 * 待处理订单项联台信息
 *
 */
class PendingOrderItemCombinedTableInfo(
    //餐台状态uid
    val tableStatusUid: Long,
    //订单PendingOrderUid
    val pendingOrderUid: Long,
    //订单PendingOrderRowVersion
    val pendingOrderRowVersion: Long,
    //订单项Uid
    val pendingOrderItemUid: Long,
    //数量
    val quantity: BigDecimal
) : Serializable {
    /**
     * Two instances with the same pendingOrderItemUid but different quantity or row version are
     * equal, so a HashSet keeps only the first one added.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other is PendingOrderItemCombinedTableInfo) {
            return other.pendingOrderItemUid == pendingOrderItemUid
        }
        // Reached only for other types, where the inherited identity check returns false.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return pendingOrderItemUid.hashCode()
    }

    override fun toString(): String {
        return "PendingOrderItemCombinedTableInfo(tableStatusUid=$tableStatusUid, pendingOrderUid=$pendingOrderUid, pendingOrderRowVersion=$pendingOrderRowVersion, pendingOrderItemUid=$pendingOrderItemUid, quantity=$quantity)"
    }

    companion object {
        private const val serialVersionUID = -4275924463197934740L
    }
}
