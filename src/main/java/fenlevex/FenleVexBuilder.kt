/*
 * Assembles a FenleVex from one restaurant table and its products. It copies the table status
 * fields and stamps the status fenleVexUid onto every product.
 */
package fenlevex

import checkout.SellingData
import cn.valririo.www.mo.FenleVex
import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkRestaurantTable

/**
 * 挂单小票构建器
 */
object FenleVexBuilder {

    /**
     * 构建挂单小票
     *
     * @param mTable 关联的餐桌
     * @param hangProducts 挂单的商品列表
     * @return 构建好的挂单对象
     */
    @JvmStatic
    fun buildFenleVex(mTable: SdkRestaurantTable, hangProducts: List<Product>): FenleVex {
        val uid = mTable.tableStatus.fenleVexUid

        // Changes the caller's products in place so that each carries the same uid as the
        // FenleVex.
        for (p in hangProducts) {
            p.fenleVexUid = uid
        }

        val fenleVex = FenleVex()
        fenleVex.uid = uid
        fenleVex.products = hangProducts
        fenleVex.cashierUid = mTable.tableStatus.cashierUid
        fenleVex.datetime = mTable.tableStatus.datetime
        fenleVex.cnt = mTable.tableStatus.cnt

        val tables = ArrayList<SdkRestaurantTable>()
        tables.add(mTable)
        fenleVex.sdkRestaurantTables = tables
        // tableUids holds the single table's uid as text.
        fenleVex.tableUids = mTable.uid.toString()

        return fenleVex
    }

    /**
     * 从销售数据构建挂单小票
     *
     * @param sellingData 销售数据
     * @return 构建好的挂单对象
     */
    @JvmStatic
    fun buildFromSellingData(sellingData: SellingData): FenleVex {
        // Only the first restaurant table is used; an empty list throws, and the cast fails if
        // that element is not an SdkRestaurantTable.
        val table = sellingData.restaurantTables[0] as SdkRestaurantTable
        val hangProducts = sellingData.resultPlus
        return buildFenleVex(table, hangProducts)
    }
}
