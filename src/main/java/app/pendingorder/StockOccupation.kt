/*
 * Submits product stock occupations for orders to a backend and keeps the backend's occupation
 * data in local tables. Each entry point first checks two ConfigLoader switches. Most entry points
 * only query occupation for a set of product uids under an order number. The submit path saves
 * details locally with state 0, posts them, and on success marks them state 1 and queries again.
 * Every successful query result is written to local stock tables, and the quantity lookup reads
 * those rows back. All network calls go asynchronously through the Volley request queue.
 */
package app.pendingorder

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.hostclient.objects.ProductStockResponse
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import com.android.volley.Response
import java.math.BigDecimal
import app.config.ConfigLoader
import app.config.RamStatic
import app.operatelog.ProductConverter
import app.db.tables.CaseProductService
import app.db.tables.ProductStockOccupationDetailTable
import app.db.tables.ProductStockOccupationTable
import app.db.tables.SelfServiceOrderItemTable
import app.db.tables.SelfServiceOrderTable
import api.ApiConfig
import api.ApiRequest

/**
 * This runs only when occupation is enabled and not bypassed. It posts nothing and only refreshes
 * the cached occupation for the products' uids under orderSn.
 */
fun occupyProducts(orderSn: String, products: List<Product>) {
    if (!ConfigLoader.stockOccupationEnabled) return
    if (ConfigLoader.bypassStockOccupation) return

    val uidList = ArrayList<Long>(products.size)
    products.forEach { uidList.add(it.sdkProduct.uid) }
    queryOccupation(orderSn, uidList, isInsertRecordDetail = false)
}

/**
 * One query is sent per order, keyed by the order number and its items' product uids. An empty
 * list sends nothing.
 */
fun occupyOrderItems(productOrders: List<ProductOrderAndItems>) {
    if (!ConfigLoader.stockOccupationEnabled) return
    if (ConfigLoader.bypassStockOccupation) return

    for (order in productOrders) {
        val masterOrderNumber = order.orderNo
        val uidList = ArrayList<Long>(order.orderItems.size)
        order.orderItems.forEach { uidList.add(it.productUid) }
        queryOccupation(masterOrderNumber, uidList, isInsertRecordDetail = false)
    }
}

/**
 * Reloads occupation for stored self-service orders that have a restaurant table name, passing
 * selfServiceOrderCnt as the third query argument. Orders with no items are skipped. These queries
 * set isInsertRecordDetail, so the occupation details the backend returns are stored locally.
 */
fun querySelfServiceOccupations(selfServiceOrderCnt: Int) {
    if (!ConfigLoader.stockOccupationEnabled) return
    if (ConfigLoader.bypassStockOccupation) return

    val selfSerivceTableOrderList = SelfServiceOrderTable.getInstance()
        .query("restaurantTableName IS NOT NULL", null, selfServiceOrderCnt)
    if (selfSerivceTableOrderList.isNotEmpty()) {
        for (order in selfSerivceTableOrderList) {
            val masterOrderNumber = order.orderNo
            val detailList = SelfServiceOrderItemTable.getInstance().query("orderNo=?", arrayOf(masterOrderNumber))
            if (detailList.isNotEmpty()) {
                val uidList = ArrayList<Long>(detailList.size)
                detailList.forEach { uidList.add(it.productUid) }
                queryOccupation(masterOrderNumber, uidList, isInsertRecordDetail = true)
            }
        }
    }
}

/**
 * This is the only path that posts new occupations: details are built with state 0, saved,
 * submitted, then marked state 1 on success. batchNo goes into the detail's base order number and
 * orderType into its source type.
 */
fun occupyStock(
    orderSn: String,
    batchNo: String,
    operationType: Int,
    orderType: Int,
    products: List<Product>
) {
    if (!ConfigLoader.stockOccupationEnabled) return
    if (ConfigLoader.bypassStockOccupation) return

    // One timestamp is taken for the whole call, so every detail in the batch carries the same
    // time.
    val time = DateUtil.getDateTimeStr()
    val uidList = ArrayList<Long>(products.size)
    val detailList = ArrayList<ProductStockOccupationDetail>(products.size)

    products.forEach {
        // 该uid的商品不提交库存占用
        if (it.sdkProduct.uid != ProductConverter.SEATING_PRODUCT_UID) {
            uidList.add(it.sdkProduct.uid)
            val detail = buildOccupationDetail(
                it,
                orderSn,
                batchNo,
                orderType,
                operationType,
                time
            )
            detailList.add(detail)
        }
    }

    // If every product was the seating product, nothing is saved or sent.
    if (detailList.isEmpty()) {
        return
    }

    // 保存占用明细
    ProductStockOccupationDetailTable.instance.saveAll(detailList)

    // 提交库存占用
    submitOccupation(orderSn, uidList, detailList)
}

private fun submitOccupation(
    masterOrderNumber: String,
    uidList: List<Long>,
    detailList: List<ProductStockOccupationDetail>
) {
    val url = ApiConfig.buildUrl(
        ApiConfig.baseUrl,
        "pos/v1/productStock/addStockOccupation"
    )
    // Copying commonParams gives each request its own map, so adding the detail list leaves the
    // shared parameters unchanged.
    val params = HashMap<String, Any?>(ApiConfig.commonParams)
    params["productStockOccupationDetailList"] = detailList
    val stockOccupationRsquest = ApiRequest<ApiRespondData<*>>(
        url, params, null,
        "pos/v1/productStock/addStockOccupation"
    )
    // Only a success listener is attached, so the state update and the follow-up query run only
    // once a response arrives.
    stockOccupationRsquest.setSuccessListener(Response.Listener { apiRespondData ->
        onOccupationAdded(
            detailList,
            masterOrderNumber,
            uidList,
            apiRespondData
        )
    })
    ManagerApp.getRequestQueue().add(stockOccupationRsquest)
}

private fun onOccupationAdded(
    detailList: List<ProductStockOccupationDetail>,
    masterOrderNumber: String,
    uidList: List<Long>,
    apiRespondData: ApiRespondData<*>
) {
    // A response that is not a success leaves the saved details at state 0.
    if (apiRespondData.isSuccess) {
        // 更新同步状态
        ProductStockOccupationDetailTable.instance.updateStateAll(detailList.toMutableList(), 1)
        // Querying again after the add refreshes the cached occupation with what the backend now
        // holds for these uids.
        queryOccupation(masterOrderNumber, uidList, isInsertRecordDetail = false)
    }
}

/**
 * 查询商品库存占用
 */
private fun queryOccupation(
    masterOrderNumber: String,
    uidList: List<Long>,
    isInsertRecordDetail: Boolean
) {
    val query_url = ApiConfig.buildUrl(
        ApiConfig.baseUrl,
        "pos/v1/productStock/queryStockOccupation"
    )

    val query_params = HashMap<String, Any?>(ApiConfig.commonParams)
    query_params["orderSn"] = masterOrderNumber
    query_params["productUidList"] = uidList

    // ProductStockResponse is passed as the result class, which is what lets onOccupationQueried
    // cast the result.
    val query_stockOccupationRsquest =
        ApiRequest<ApiRespondData<*>>(query_url, query_params, ProductStockResponse::class.java, "pos/v1/productStock/queryStockOccupation")
    query_stockOccupationRsquest.setSuccessListener { apiRespondData ->
        onOccupationQueried(isInsertRecordDetail, apiRespondData)
    }
    ManagerApp.getRequestQueue().add(query_stockOccupationRsquest)
}

private fun onOccupationQueried(
    isInsertRecordDetail: Boolean,
    apiRespondData: ApiRespondData<*>
) {
    if (apiRespondData.isSuccess) {
        // 获取查询库存占用结果
        val queryResult = apiRespondData.result as ProductStockResponse
        // Each part of the response can be null; null parts are skipped, so only the parts present
        // are stored.
        val productStockList = queryResult.productStockList
        if (productStockList != null) {
            ProductStockOccupationTable.instance.saveAll(productStockList)
        }
        val productStocks = queryResult.productStocks
        if (productStocks != null) {
            CaseProductService.getInstance().saveProductStocks(productStocks)
        }
        // Returned details are inserted with state 1, the same value onOccupationAdded sets after
        // a successful submit.
        if (isInsertRecordDetail) {
            val occupationDetails = queryResult.occupationDetails
            if (occupationDetails != null) {
                occupationDetails.forEach {
                    it.state = 1
                    ProductStockOccupationDetailTable.instance.insert(it)
                }
            }
        }
    }
}

/**
 * Reads the cached occupation that query results wrote. Unlike the other entry points it checks
 * only the bypass switch, so it still reads the table when occupation is disabled. With no row for
 * the uid, or a row whose occupiedQuantity is null, the result is zero.
 */
fun getOccupiedQuantityByProduct(productUid: Long): BigDecimal {
    if (ConfigLoader.bypassStockOccupation) return BigDecimal.ZERO
    return ProductStockOccupationTable.instance.queryWithLimit(
        "productUid=?",
        arrayOf(productUid.toString()),
        "1"
    ).let {
        if (it.isNotEmpty()) it[0].occupiedQuantity ?: BigDecimal.ZERO else BigDecimal.ZERO
    }
}

/**
 * Each detail gets a freshly generated uid and the current account's userId. The trailing 0 is the
 * starting state, which a successful submit later changes to 1.
 */
private fun buildOccupationDetail(
    product: Product,
    masterOrderNumber: String,
    baseMasterOrderNumber: String,
    sourceType: Int,
    operationType: Int,
    time: String
): ProductStockOccupationDetail {
    return ProductStockOccupationDetail(
        DecimalUtil.generateUid(),
        RamStatic.valririoAccount.userId,
        product.sdkProduct.uid,
        baseMasterOrderNumber,
        operationType,
        sourceType,
        masterOrderNumber,
        product.qty,
        time,
        0
    )
}
