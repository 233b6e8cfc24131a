package app.tablestatus

import cn.valririo.www.hostclient.objects.Bill
import cn.valririo.www.hostclient.objects.OrderBundle
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.hostclient.objects.Receipt
import cn.valririo.www.hostclient.objects.SaleItem
import cn.valririo.www.hostclient.objects.SimpleEntity
import cn.valririo.www.hostclient.objects.StockRecord
import cn.valririo.www.hostclient.objects.TableRecord

class ChangeTableStatusAndPendingOrderSimpleDto(
    var TableStatuses: List<Bill>? = null,
    var OrderExtends: List<OrderBundle>? = null,
    var LianTaiConfigs: List<Receipt>? = null,
    var ServiceBells: List<SimpleEntity>? = null,
    var ThirdCouponInfos: List<StockRecord>? = null,
    var CouponCosts: List<SaleItem>? = null,
    var DeletePendingOrderUIds: List<Long>? = null,
    var DeleteTableStatusUIds: List<Long>? = null,
    var DeleteSelfOrderNos: List<String>? = null,
    var DeleteMarkNos: List<String>? = null,
    var DeleteServiceBellUids: List<Long>? = null,
    var DeleteTableStatusLockUids: List<Long>? = null,
    var DeleteThirdCouponInfoUids: List<Long>? = null,
    var DeleteCouponCostUids: List<Long>? = null,
    var ProductStockOccupationDetails: List<ProductStockOccupationDetail>? = null,
    var TableStatusLocks: List<TableRecord>? = null
) {
    /**
     * 对订单里得商品进行排序
     */
    fun sortOrderItems() {
        if(!OrderExtends.isNullOrEmpty()){
            val iterator = OrderExtends!!.iterator()
            while (iterator.hasNext()){
                val next = iterator.next()
                if(!next.orderItems.isNullOrEmpty()){
                    next.orderItems = next.orderItems.sortedWith(OrderItemComparator())
                }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChangeTableStatusAndPendingOrderSimpleDto) return false
        if (TableStatuses != other.TableStatuses) return false
        if (OrderExtends != other.OrderExtends) return false
        if (LianTaiConfigs != other.LianTaiConfigs) return false
        if (ServiceBells != other.ServiceBells) return false
        if (ThirdCouponInfos != other.ThirdCouponInfos) return false
        if (CouponCosts != other.CouponCosts) return false
        if (DeletePendingOrderUIds != other.DeletePendingOrderUIds) return false
        if (DeleteTableStatusUIds != other.DeleteTableStatusUIds) return false
        if (DeleteSelfOrderNos != other.DeleteSelfOrderNos) return false
        if (DeleteMarkNos != other.DeleteMarkNos) return false
        if (DeleteServiceBellUids != other.DeleteServiceBellUids) return false
        if (DeleteTableStatusLockUids != other.DeleteTableStatusLockUids) return false
        if (DeleteThirdCouponInfoUids != other.DeleteThirdCouponInfoUids) return false
        if (DeleteCouponCostUids != other.DeleteCouponCostUids) return false
        if (ProductStockOccupationDetails != other.ProductStockOccupationDetails) return false
        if (TableStatusLocks != other.TableStatusLocks) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (TableStatuses?.hashCode() ?: 0)
        result = 31 * result + (OrderExtends?.hashCode() ?: 0)
        result = 31 * result + (LianTaiConfigs?.hashCode() ?: 0)
        result = 31 * result + (ServiceBells?.hashCode() ?: 0)
        result = 31 * result + (ThirdCouponInfos?.hashCode() ?: 0)
        result = 31 * result + (CouponCosts?.hashCode() ?: 0)
        result = 31 * result + (DeletePendingOrderUIds?.hashCode() ?: 0)
        result = 31 * result + (DeleteTableStatusUIds?.hashCode() ?: 0)
        result = 31 * result + (DeleteSelfOrderNos?.hashCode() ?: 0)
        result = 31 * result + (DeleteMarkNos?.hashCode() ?: 0)
        result = 31 * result + (DeleteServiceBellUids?.hashCode() ?: 0)
        result = 31 * result + (DeleteTableStatusLockUids?.hashCode() ?: 0)
        result = 31 * result + (DeleteThirdCouponInfoUids?.hashCode() ?: 0)
        result = 31 * result + (DeleteCouponCostUids?.hashCode() ?: 0)
        result = 31 * result + (ProductStockOccupationDetails?.hashCode() ?: 0)
        result = 31 * result + (TableStatusLocks?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ChangeTableStatusAndPendingOrderSimpleDto(TableStatuses=$TableStatuses, OrderExtends=$OrderExtends, LianTaiConfigs=$LianTaiConfigs, ServiceBells=$ServiceBells, ThirdCouponInfos=$ThirdCouponInfos, CouponCosts=$CouponCosts, DeletePendingOrderUIds=$DeletePendingOrderUIds, DeleteTableStatusUIds=$DeleteTableStatusUIds, DeleteSelfOrderNos=$DeleteSelfOrderNos, DeleteMarkNos=$DeleteMarkNos, DeleteServiceBellUids=$DeleteServiceBellUids, DeleteTableStatusLockUids=$DeleteTableStatusLockUids, DeleteThirdCouponInfoUids=$DeleteThirdCouponInfoUids, DeleteCouponCostUids=$DeleteCouponCostUids, ProductStockOccupationDetails=$ProductStockOccupationDetails, TableStatusLocks=$TableStatusLocks)"
    }


}
