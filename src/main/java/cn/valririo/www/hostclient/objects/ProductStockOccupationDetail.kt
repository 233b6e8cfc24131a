/*
 * Describes one stock occupation change for a product: which user, batch, operation and order type
 * caused it, the change amount, a creation time string and a state. As a sync Entity it compares
 * by all ten of its own properties, including the mutable uid, operationType and state. Inherited
 * Entity fields take no part in equals or hashCode.
 */
package cn.valririo.www.hostclient.objects

import cn.garravan.valririo.sync.entity.Entity
import java.math.BigDecimal

/**
 * 库存占用明细对象
 *
 */
class ProductStockOccupationDetail(
    var uid: Long,
    //用户
    val userId: Int,
    //产品uid
    val productUid: Long,
    //商品批次号
    val batchNO: String?,
    //操作类型
    var operationType: Int,
    //单据类型
    val orderType: Int,
    //单据号
    val orderSn: String?,
    //变化数量
    val stockChangeNum: BigDecimal?,
    //创建时间
    val createDatetime: String?,
    //状态值
    var state: Int
) : Entity() {
    /**
     * Because uid, operationType and state are var and take part in equality, changing one after
     * the object is stored in a HashSet or used as a HashMap key makes it unreachable by lookup.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductStockOccupationDetail) return false
        if (uid != other.uid) return false
        if (userId != other.userId) return false
        if (productUid != other.productUid) return false
        if (batchNO != other.batchNO) return false
        if (operationType != other.operationType) return false
        if (orderType != other.orderType) return false
        if (orderSn != other.orderSn) return false
        // stockChangeNum compares with scale, so -2 and -2.0 differ.
        if (stockChangeNum != other.stockChangeNum) return false
        if (createDatetime != other.createDatetime) return false
        if (state != other.state) return false
        return true
    }

    /**
     * Int fields are added as-is, while Long and nullable fields go through hashCode, with null
     * counting as 0.
     */
    override fun hashCode(): Int {
        var result = uid.hashCode()
        result = 31 * result + userId
        result = 31 * result + productUid.hashCode()
        result = 31 * result + (batchNO?.hashCode() ?: 0)
        result = 31 * result + operationType
        result = 31 * result + orderType
        result = 31 * result + (orderSn?.hashCode() ?: 0)
        result = 31 * result + (stockChangeNum?.hashCode() ?: 0)
        result = 31 * result + (createDatetime?.hashCode() ?: 0)
        result = 31 * result + state
        return result
    }

    override fun toString(): String {
        return "ProductStockOccupationDetail(uid=$uid, userId=$userId, productUid=$productUid, batchNO=$batchNO, operationType=$operationType, orderType=$orderType, orderSn=$orderSn, stockChangeNum=$stockChangeNum, createDatetime=$createDatetime, state=$state)"
    }
}
