/*
 * Reports one change to web orders as a mutable bean. The sender sets type from the codes in the
 * class comment and fills the fields that type uses; the remaining fields stay null or false. No
 * setter checks that type and payload match.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.SyncProductOrderRefundRequest;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import java.util.List;

/**
 * Web (online) orders changed. type says how (3 refund, 6 delivery downgraded, 7 delivery info,
 * 12 order details).
 */
public class WebOrderEvent {
    /**
     * Defaults to 0, which is none of the listed codes, until setType is called.
     */
    private int type;
    private String orderNo;
    /**
     * A list even when one order changed. The setter stores it by reference, so edits made to it
     * after posting show through the getter.
     */
    private List<ProductOrderAndItems> productOrderAndItems;
    private boolean eshopOrderRefundWeb;
    private List<SyncProductOrderRefundRequest> productOrderRefundRequests;

    public WebOrderEvent() {
    }

    public int getType() {
        return type;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public List<ProductOrderAndItems> getProductOrderAndItems() {
        return productOrderAndItems;
    }

    public boolean isEshopOrderRefundWeb() {
        return eshopOrderRefundWeb;
    }

    public List<SyncProductOrderRefundRequest> getProductOrderRefundRequests() {
        return productOrderRefundRequests;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setProductOrderAndItems(List<ProductOrderAndItems> productOrderAndItems) {
        this.productOrderAndItems = productOrderAndItems;
    }

    public void setEshopOrderRefundWeb(boolean eshopOrderRefundWeb) {
        this.eshopOrderRefundWeb = eshopOrderRefundWeb;
    }

    public void setProductOrderRefundRequests(List<SyncProductOrderRefundRequest> productOrderRefundRequests) {
        this.productOrderRefundRequests = productOrderRefundRequests;
    }
}
