package app.model

/**
 * 商品库存及占用替换：订单号和要刷新的商品
 */
data class ProductStockReplaceRequest(private val OrderSn: String, private val ProductUids: List<Long>)
