/*
 * Container for a stock query response that Gson fills with three lists, stock entries, occupation
 * entries and occupation detail entries, each readable from either a camelCase or a PascalCase
 * JSON key.
 */
package cn.valririo.www.hostclient.objects;

import cn.valririo.www.mo.ProductStock;

import java.io.Serializable;

public class ProductStockResult implements Serializable {
    private static final long serialVersionUID = 5585161758150222333L;
    @com.google.gson.annotations.SerializedName(alternate = {"ProductStocks"}, value = "productStocks")
    private java.util.List<ProductStock> productStocks;
    @com.google.gson.annotations.SerializedName(alternate = {"ProductStockList"}, value = "productStockList")
    private java.util.List<cn.valririo.www.hostclient.objects.ProductStockOccupation> productStockList;
    /**
     * The JSON key differs from the Java field name, so renaming occupationDetails leaves parsing
     * unchanged while editing the annotation value changes which key is read; a list whose key is
     * absent from the JSON stays null.
     */
    @com.google.gson.annotations.SerializedName(alternate = {"ProductStockOccupationDetailList"}, value = "productStockOccupationDetailList")
    private java.util.List<cn.valririo.www.hostclient.objects.ProductStockOccupationDetail> occupationDetails;

    public java.util.List<cn.valririo.www.hostclient.objects.ProductStockOccupation> getProductStockList() {
        return productStockList;
    }

    public java.util.List<cn.valririo.www.hostclient.objects.ProductStockOccupationDetail> getOccupationDetails() {
        return occupationDetails;
    }

    public java.util.List<ProductStock> getProductStocks() {
        return productStocks;
    }
}
