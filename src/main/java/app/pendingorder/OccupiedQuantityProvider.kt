/*
 * Declares a lookup that returns a product's occupied stock quantity as a BigDecimal.
 */
package app.pendingorder

import java.math.BigDecimal

/**
 * 商品库存占用数量查询接口。
 */
interface OccupiedQuantityProvider {
    fun queryOccupiedQuantity(productUid: Long, excludePendingOrderItemUid: Long): BigDecimal
}
