/*
 * Computes a product's occupied stock quantity. It gives zero when occupancy is off, calls
 * getOccupiedQuantityByProduct on a device that is not primary, and otherwise returns the quantity
 * from the database row provider.
 */
package app.pendingorder

import app.config.ConfigLoader

import cn.valririo.www.util.DeviceUtil

import java.math.BigDecimal

/**
 * 商品库存占用数量计算服务，查询占用数据并减去当前订单行自身的占用量。
 */
class OccupiedQuantityService {

    private val rowProvider: OccupiedRowProvider by lazy { DbOccupiedRowProvider() }

    fun getOccupiedQuantity(productUid: Long, excludePendingOrderItemUid: Long): BigDecimal {
        if (ConfigLoader.occupancyEnabled) {
            // Devices that are not primary skip the row lookup, so the pending order uid is not
            // used on them.
            if (!DeviceUtil.isPrimaryDevice()) {
                return getOccupiedQuantityByProduct(productUid)
            }
            val dataEntry = getRowProvider().queryOccupiedRow(productUid, excludePendingOrderItemUid)
            // A found row whose occupiedQuantity is null throws NullPointerException.
            if (dataEntry != null) return dataEntry.occupiedQuantity!!
        }
        return BigDecimal.ZERO
    }

    @JvmName("provideRowProvider")
    private fun getRowProvider(): OccupiedRowProvider = rowProvider
}
