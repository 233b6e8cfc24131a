package cn.valririo.www.hostclient.objects;

/**
 * The reply of pos/v1/productStock/queryStockOccupation; the same fields as ProductStockResult.
 */
public class ProductStockResponse extends ProductStockResult {
}
