/*
 * Records how much of one product a user has occupied in stock, as a sync Entity. Equality and
 * hashing cover the user, the product and the occupied quantity, but not fields inherited from
 * Entity.
 */
package cn.valririo.www.hostclient.objects

import cn.garravan.valririo.sync.entity.Entity
import java.math.BigDecimal

/**
 * 库存占用对象
 *
 */
class ProductStockOccupation(
    //用户
    val userId: Int,
    //产品uid
    val productUid: Long,
    //占用数量
    var occupiedQuantity: BigDecimal?
) : Entity() {
    /**
     * BigDecimal equality is scale-sensitive, so occupiedQuantity 1.0 and 1.00 make two objects
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductStockOccupation) return false
        if (userId != other.userId) return false
        if (productUid != other.productUid) return false
        if (occupiedQuantity != other.occupiedQuantity) return false
        return true
    }

    /**
     * The Int userId seeds the hash directly, and a null quantity adds 0.
     */
    override fun hashCode(): Int {
        var result = userId
        result = 31 * result + productUid.hashCode()
        result = 31 * result + (occupiedQuantity?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProductStockOccupation(UserId=$userId, productUid=$productUid, occupiedQuantity=$occupiedQuantity)"
    }
}
