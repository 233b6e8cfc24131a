/*
 * Holds the extra payment data attached to a pending order, currently a nullable list of ticket
 * cash coupon pay items.
 */
package cn.valririo.www.hostclient.objects

import cn.valririo.www.vo.TicketCashCouponPayItem

/**
 *  @Description: 关于待处理订单支付相关的其它数据类
 */
class PendingOrderPaymentOtherDatas {
    /**
     * Null means no list was supplied, which is distinct from an empty list for equals.
     */
    var ticketCashCouponPayItems: MutableList<TicketCashCouponPayItem>? = null

    /**
     * Equality compares the lists element by element, in order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PendingOrderPaymentOtherDatas) return false
        if (ticketCashCouponPayItems != other.ticketCashCouponPayItems) return false
        return true
    }

    override fun hashCode(): Int {
        return ticketCashCouponPayItems?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "PendingOrderPaymentOtherDatas(ticketCashCouponPayItems=$ticketCashCouponPayItems)"
    }
}
