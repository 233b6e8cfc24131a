/*
 * Packages one table's sync data: the table uid, the order bundles, the bills and the stock
 * occupation details, all mutable. Because every constructor parameter has a default, Kotlin also
 * generates a no-argument constructor on the JVM. Equality and hashing cover all four properties,
 * comparing lists element by element in order.
 */
package cn.valririo.www.hostclient.objects

/**
 * 同步主机数据
 *
 */
class SyncHostData(
    //餐台uid
    var tableUid: Long = 0,
    //订单扩展数据
    var orderExtends: MutableList<OrderBundle>? = null,
    //餐台数据
    var tables: MutableList<Bill>? = null,
    //库存占用详情
    var productStockOccupationDetails: MutableList<ProductStockOccupationDetail>? = null
) {
    /**
     * Two instances with tableUid 0 and all lists null are equal, so default-built instances
     * cannot be told apart.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SyncHostData) return false
        if (tableUid != other.tableUid) return false
        if (orderExtends != other.orderExtends) return false
        if (tables != other.tables) return false
        if (productStockOccupationDetails != other.productStockOccupationDetails) return false
        return true
    }

    /**
     * Null lists add 0, so a null list and an empty list give different hashes, as empty lists
     * hash to 1.
     */
    override fun hashCode(): Int {
        var result = tableUid.hashCode()
        result = 31 * result + (orderExtends?.hashCode() ?: 0)
        result = 31 * result + (tables?.hashCode() ?: 0)
        result = 31 * result + (productStockOccupationDetails?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SyncHostData(TableUid=$tableUid, OrderExtends=$orderExtends, Tables=$tables, ProductStockOccupationDetails=$productStockOccupationDetails)"
    }
}
