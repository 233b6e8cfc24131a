/*
 * Carries the stock occupation details returned when a pending order is deleted, on top of the
 * fields inherited from AuditTimes.
 */
package cn.valririo.www.hostclient.objects

import app.model.AuditTimes

/**
 *  @Description: 删除待处理订单响应类
 */
class DeletePendingOrderResponse : AuditTimes() {
    //库存占用详情
    var productStockOccupationDetails: MutableList<ProductStockOccupationDetail>? = null

    /**
     * Equality looks only at the detail list, not at the inherited AuditTimes fields, and two null
     * lists count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeletePendingOrderResponse) return false
        if (productStockOccupationDetails != other.productStockOccupationDetails) return false
        return true
    }

    /**
     * A null list hashes to 0, matching equals.
     */
    override fun hashCode(): Int {
        return productStockOccupationDetails?.hashCode() ?: 0
    }

    /**
     * Prints only the detail list, not the inherited fields.
     */
    override fun toString(): String {
        return "DeletePendingOrderResponse(ProductStockOccupationDetails=$productStockOccupationDetails)"
    }
}
