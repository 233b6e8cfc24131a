/*
 * Holds process-wide lists of sale items, order bundles and stock records, plus a decimal amount
 * that starts at zero. The getters return the current references, which stay null until assigned,
 * so callers must handle null.
 */
package app.devicereport

import cn.valririo.www.hostclient.objects.OrderBundle
import cn.valririo.www.hostclient.objects.SaleItem
import cn.valririo.www.hostclient.objects.StockRecord
import java.math.BigDecimal

/**
 * 功能：主机对象缓存
 * 类名：HostObjectCache
 * 职责：单例持有主机端对象列表及金额缓存
 */
object HostObjectCache {
    private var saleItems: List<SaleItem>? = null
    private var orderBundles: List<OrderBundle>? = null
    private var stockRecords: List<StockRecord>? = null
    private var defaultAmount: BigDecimal = BigDecimal.ZERO

    fun getStockRecords(): List<StockRecord>? {
        return stockRecords
    }

    fun getSaleItems(): List<SaleItem>? {
        return saleItems
    }

    fun getOrderBundles(): List<OrderBundle>? {
        return orderBundles
    }
}
