package cn.valririo.www.mo.kdsV2Process;

/**
 * A product of a processing order, weighed at the kitchen.
 */
public class ProcessOrderProductDTO {

    private String productName;
    private String productUnitName;

    public String getProductName() {
        return productName;
    }

    public String getProductUnitName() {
        return productUnitName;
    }
}
