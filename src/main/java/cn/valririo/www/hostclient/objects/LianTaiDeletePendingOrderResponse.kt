/*
 * Groups the results of deleting pending orders across combined tables: a list of AuditTimes
 * delete models and the resulting stock occupation details. Both lists are nullable and mutable.
 */
package cn.valririo.www.hostclient.objects

import app.model.AuditTimes

/**
 * 联台删除待处理订单响应
 *
 */
class LianTaiDeletePendingOrderResponse {
    //删除模型
    var deleteModels: MutableList<AuditTimes>? = null

    //库存占用详情
    var productStockOccupationDetails: MutableList<ProductStockOccupationDetail>? = null

    /**
     * Two responses are equal when both lists match element by element in order, with null equal
     * only to null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LianTaiDeletePendingOrderResponse) return false
        if (deleteModels != other.deleteModels) return false
        if (productStockOccupationDetails != other.productStockOccupationDetails) return false
        return true
    }

    /**
     * Each null list contributes 0, and the second hash is folded in with the usual 31 multiplier.
     */
    override fun hashCode(): Int {
        var result = deleteModels?.hashCode() ?: 0
        result = 31 * result + (productStockOccupationDetails?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LianTaiDeletePendingOrderResponse(DeleteModels=$deleteModels, ProductStockOccupationDetails=$productStockOccupationDetails)"
    }
}
