/*
 * A serializable line of one discard: the product, unit, quantity, prices, amount, reason and
 * optional stock levels before and after.
 */
package cn.valririo.www.vo

import java.io.Serializable
import java.math.BigDecimal

data class DiscardItem(
    var name: String?,
    var category: String?,
    var unit: String?,
    var barcode: String?,
    val id: Long,
    val userId: Long,
    val discardInventoryId: Long,
    val isCaseProduct: Int,
    val productUid: Long,
    val productUnitUid: Long,
    val quantity: BigDecimal,
    val buyPrice: BigDecimal,
    val sellPrice: BigDecimal,
    val reasonUid: Long,
    val baseUnitQuantity: BigDecimal,
    val productStockBeforeDiscard: BigDecimal?,
    val productStockAfterDiscard: BigDecimal?,
    val discardPriceType: Int,
    val amount: BigDecimal,
    val images: List<DiscardImage>? = null,
    val discardProductBatchs: List<DiscardProductBatch>? = null,
) : Serializable
