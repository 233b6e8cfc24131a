/*
 * Holds one batch of table-status and pending-order changes read by Gson: lists of records to
 * apply and lists of UIds or numbers to delete, each bound to the PascalCase JSON key in its
 * annotation. Every field is nullable and defaults to null, so a missing key or omitted argument
 * leaves that list null rather than empty. sortOrderItems reorders the item lists held inside the
 * orderExtends bundles, while equals and hashCode compare the DTO structurally across all of its
 * lists.
 */
package app.tablestatus

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder
import cn.valririo.www.hostclient.objects.Bill
import com.google.gson.annotations.SerializedName
import cn.valririo.www.hostclient.objects.OrderBundle
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.hostclient.objects.Receipt
import cn.valririo.www.hostclient.objects.SaleItem
import cn.valririo.www.hostclient.objects.SimpleEntity
import cn.valririo.www.hostclient.objects.StockRecord
import cn.valririo.www.hostclient.objects.TableRecord

class ChangeTableStatusAndPendingOrderSimpleDto(
    @SerializedName("TableStatuses") val tableStatuses: MutableList<Bill>? = null,
    @SerializedName("OrderExtends") val orderExtends: MutableList<OrderBundle>? = null,
    @SerializedName("LianTaiConfigs") val lianTaiConfigs: List<Receipt>? = null,
    @SerializedName("ServiceBells") val serviceBells: List<SimpleEntity>? = null,
    @SerializedName("ThirdCouponInfos") val thirdCouponInfos: List<StockRecord>? = null,
    @SerializedName("CouponCosts") val couponCosts: List<SaleItem>? = null,
    @SerializedName("DeletePendingOrderUIds") val deletePendingOrderUids: List<Long>? = null,
    @SerializedName("DeleteTableStatusUIds") val deleteTableStatusUids: List<Long>? = null,
    @SerializedName("DeleteSelfOrderNos") val deleteSelfOrderNos: List<String>? = null,
    @SerializedName("DeleteMarkNos") val deleteMarkNos: List<String>? = null,
    @SerializedName("DeleteServiceBellUids") val deleteServiceBellUids: List<Long>? = null,
    @SerializedName("DeleteTableStatusLockUids") val deleteTableStatusLockUids: List<Long>? = null,
    @SerializedName("DeleteThirdCouponInfoUids") val deleteThirdCouponInfoUids: List<Long>? = null,
    @SerializedName("DeleteCouponCostUids") val deleteCouponCostUids: List<Long>? = null,
    @SerializedName("ProductStockOccupationDetails") val productStockOccupationDetails: List<ProductStockOccupationDetail>? = null,
    @SerializedName("TableStatusLocks") val tableStatusLocks: List<TableRecord>? = null,
    @SerializedName("SelfOrders") val selfOrders: List<SyncSelfServiceOrder>? = null
) {
    /**
     * 对订单里得商品进行排序
     */
    fun sortOrderItems() {
        // A null or empty orderExtends means nothing to sort; the bundles keep their own order,
        // and only the items inside each one are reordered.
        if(!orderExtends.isNullOrEmpty()){
            val iterator = orderExtends!!.iterator()
            while (iterator.hasNext()){
                val next = iterator.next()
                // Bundles whose item list is null or empty are left exactly as received.
                if(!next.orderItems.isNullOrEmpty()){
                    // sortedWith builds a new stable list: weights [3, 1, 3, 2] become [1, 2, 3,
                    // 3] with the two 3s in their original order. The old list is replaced, so
                    // code still holding it sees the old order.
                    next.orderItems = next.orderItems.sortedWith(OrderItemComparator())
                }
            }
        }
    }

    // Structural equality over all seventeen lists using list equals, so the same elements in a
    // different order, or null against an empty list, make two DTOs unequal. A field added to the
    // constructor needs a check here and a term in hashCode to keep the two consistent.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChangeTableStatusAndPendingOrderSimpleDto) return false
        if (tableStatuses != other.tableStatuses) return false
        if (orderExtends != other.orderExtends) return false
        if (lianTaiConfigs != other.lianTaiConfigs) return false
        if (serviceBells != other.serviceBells) return false
        if (thirdCouponInfos != other.thirdCouponInfos) return false
        if (couponCosts != other.couponCosts) return false
        if (deletePendingOrderUids != other.deletePendingOrderUids) return false
        if (deleteTableStatusUids != other.deleteTableStatusUids) return false
        if (deleteSelfOrderNos != other.deleteSelfOrderNos) return false
        if (deleteMarkNos != other.deleteMarkNos) return false
        if (deleteServiceBellUids != other.deleteServiceBellUids) return false
        if (deleteTableStatusLockUids != other.deleteTableStatusLockUids) return false
        if (deleteThirdCouponInfoUids != other.deleteThirdCouponInfoUids) return false
        if (deleteCouponCostUids != other.deleteCouponCostUids) return false
        if (productStockOccupationDetails != other.productStockOccupationDetails) return false
        if (tableStatusLocks != other.tableStatusLocks) return false
        if (selfOrders != other.selfOrders) return false

        return true
    }

    // Folds each list's hash in constructor order with multiplier 31, counting null as 0. With
    // only selfOrders set, the result is just selfOrders.hashCode(), since every earlier step
    // gives 31 * 0 + 0 = 0.
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (tableStatuses?.hashCode() ?: 0)
        result = 31 * result + (orderExtends?.hashCode() ?: 0)
        result = 31 * result + (lianTaiConfigs?.hashCode() ?: 0)
        result = 31 * result + (serviceBells?.hashCode() ?: 0)
        result = 31 * result + (thirdCouponInfos?.hashCode() ?: 0)
        result = 31 * result + (couponCosts?.hashCode() ?: 0)
        result = 31 * result + (deletePendingOrderUids?.hashCode() ?: 0)
        result = 31 * result + (deleteTableStatusUids?.hashCode() ?: 0)
        result = 31 * result + (deleteSelfOrderNos?.hashCode() ?: 0)
        result = 31 * result + (deleteMarkNos?.hashCode() ?: 0)
        result = 31 * result + (deleteServiceBellUids?.hashCode() ?: 0)
        result = 31 * result + (deleteTableStatusLockUids?.hashCode() ?: 0)
        result = 31 * result + (deleteThirdCouponInfoUids?.hashCode() ?: 0)
        result = 31 * result + (deleteCouponCostUids?.hashCode() ?: 0)
        result = 31 * result + (productStockOccupationDetails?.hashCode() ?: 0)
        result = 31 * result + (tableStatusLocks?.hashCode() ?: 0)
        result = 31 * result + (selfOrders?.hashCode() ?: 0)
        return result
    }

    // Prints Kotlin property names, not the JSON keys.
    override fun toString(): String {
        return "ChangeTableStatusAndPendingOrderSimpleDto(tableStatuses=$tableStatuses, orderExtends=$orderExtends, lianTaiConfigs=$lianTaiConfigs, serviceBells=$serviceBells, thirdCouponInfos=$thirdCouponInfos, couponCosts=$couponCosts, deletePendingOrderUids=$deletePendingOrderUids, deleteTableStatusUids=$deleteTableStatusUids, deleteSelfOrderNos=$deleteSelfOrderNos, deleteMarkNos=$deleteMarkNos, deleteServiceBellUids=$deleteServiceBellUids, deleteTableStatusLockUids=$deleteTableStatusLockUids, deleteThirdCouponInfoUids=$deleteThirdCouponInfoUids, deleteCouponCostUids=$deleteCouponCostUids, productStockOccupationDetails=$productStockOccupationDetails, tableStatusLocks=$tableStatusLocks)"
    }


}
