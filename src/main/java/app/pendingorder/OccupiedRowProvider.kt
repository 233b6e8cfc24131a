package app.pendingorder

import cn.valririo.www.hostclient.objects.ProductStockOccupation

/**
 * 商品库存占用行查询接口。
 */
interface OccupiedRowProvider {
    /** 返回指定商品的占用行，没有则返回 null。 */
    fun queryOccupiedRow(productUid: Long, excludePendingOrderItemUid: Long): ProductStockOccupation?
}
