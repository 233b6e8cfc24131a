/*
 * Declares the conversions between a checkout SellingData and the pending-order objects: an
 * OrderBundle header, its OrderItem lines, Products, guiders and a FenleVex. The two default
 * methods only forward to buildPendingOrderExtend and createSellingData with the same arguments.
 * They give pending-order callers other names for the same work, and the SellingDataConverter
 * alias names the same interface.
 */
package app.pendingorder

import cn.valririo.www.hostclient.objects.Bill
import cn.valririo.www.hostclient.objects.OrderBundle
import cn.valririo.www.hostclient.objects.OrderItem
import cn.valririo.www.hostclient.objects.OrderSourceType
import cn.valririo.www.hostclient.objects.ProductDetail
import cn.valririo.www.mo.FenleVex
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkRestaurantTable

import checkout.SellingData

import java.math.BigDecimal

/**
 * An implementer must supply every abstract method, while buildPendingOrder and buildSellingData
 * come for free.
 */
interface PendingOrderConverter2 {

    /**
     * Both guider parsers take a nullable string. This one yields a single SdkGuider or null, and
     * parseSaleGuiders yields a list or null.
     */
    fun parseGuider(guiders: String?): SdkGuider?

    fun rowToProduct(pendingOrderItem: ProductDetail): Product

    /**
     * The uids are plain longs that must be given. The source type, source number, deposit and
     * earlier bundle may be null.
     */
    fun buildPendingOrderExtend(
        sellingData: SellingData,
        orderUid: Long,
        orderBatchUid: Long,
        tableStatus: Bill,
        pendingOrderSourceType: OrderSourceType?,
        sourceUid: Long,
        sourceNumber: String?,
        deposit: BigDecimal?,
        oldPendingOrderExtend: OrderBundle?,
    ): OrderBundle

    /**
     * The FenleVex is built from a whole OrderBundle and not from its single lines.
     */
    fun buildFenleVex(pendingOrderExtend: OrderBundle): FenleVex

    /**
     * The product a pending-order line stands for.
     */
    fun itemToProduct(pendingOrderItem: OrderItem): Product

    /**
     * dateTime is passed as a string. As in buildPendingOrderExtend, the earlier bundle may be
     * null.
     */
    fun createPendingOrderItem(
        product: Product,
        pendingOrderUid: Long,
        cashierUid: Long,
        orderBatchUid: Long,
        isDishesPrepare: Boolean,
        dateTime: String,
        oldPendingOrderExtend: OrderBundle?,
    ): OrderItem

    /**
     * Returns a nullable list, so callers must handle null apart from an empty list.
     */
    fun parseSaleGuiders(guiders: String?): List<SdkSaleGuider>?

    fun createSellingData(
        pendingOrderExtend: OrderBundle,
        table: SdkRestaurantTable?,
        sdkCustomer: SdkCustomer?,
    ): SellingData

    /** buildPendingOrderExtend, as the pending-order manager calls it. */
    fun buildPendingOrder(
        sellingData: SellingData,
        orderUid: Long,
        orderBatchUid: Long,
        tableStatus: Bill,
        pendingOrderSourceType: OrderSourceType?,
        sourceUid: Long,
        sourceNumber: String?,
        deposit: BigDecimal?,
        oldPendingOrderExtend: OrderBundle?,
    ): OrderBundle = buildPendingOrderExtend(
        sellingData, orderUid, orderBatchUid, tableStatus, pendingOrderSourceType, sourceUid, sourceNumber, deposit,
        oldPendingOrderExtend
    )

    /** createSellingData, as the pending-order manager calls it. */
    fun buildSellingData(pendingOrderExtend: OrderBundle, table: SdkRestaurantTable?, sdkCustomer: SdkCustomer?): SellingData =
        createSellingData(pendingOrderExtend, table, sdkCustomer)
}

/** What builds the pending orders of a sale and the sale of a pending order. */
typealias SellingDataConverter = PendingOrderConverter2
