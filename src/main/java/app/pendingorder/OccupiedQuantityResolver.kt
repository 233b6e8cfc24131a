/*
 * Resolves a product's occupied stock quantity through a lazily created database-backed row
 * provider. It answers zero when occupancy is turned off in ConfigLoader or when the provider
 * finds no occupation row for the product.
 */
package app.pendingorder

import app.config.ConfigLoader

import java.math.BigDecimal

/**
 * 商品库存占用数量查询服务。
 */
class OccupiedQuantityResolver : OccupiedQuantityProvider {

    private val extendFactory by lazy { PendingOrderConverter() }
    private val itemFactory by lazy { PendingOrderManager() }
    private val occupiedRowProvider: OccupiedRowProvider by lazy {
        DbOccupiedRowProvider()
    }

    override fun queryOccupiedQuantity(productUid: Long, excludePendingOrderItemUid: Long): BigDecimal {
        if (ConfigLoader.occupancyEnabled) {
            val dataEntry = getOccupiedRowProvider().queryOccupiedRow(productUid, excludePendingOrderItemUid)
            // The row's occupiedQuantity is asserted non-null, so a row holding a null quantity
            // throws NullPointerException instead of returning zero.
            if (dataEntry != null) return dataEntry.occupiedQuantity!!
        }
        return BigDecimal.ZERO
    }

    @JvmName("provideOccupiedRowProvider")
    private fun getOccupiedRowProvider(): OccupiedRowProvider = occupiedRowProvider
}
