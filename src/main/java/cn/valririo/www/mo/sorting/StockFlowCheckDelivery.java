package cn.valririo.www.mo.sorting;

/**
 * A delivery of a stock flow check.
 */
public class StockFlowCheckDelivery {

    private String deliveryNo;
    private String showName;

    public String getDeliveryNo() {
        return deliveryNo;
    }

    public String getShowName() {
        return showName;
    }
}
