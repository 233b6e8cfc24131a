package cn.garravan.valririo.sync.entity;

/**
 * A pay-method merge: wechat and alipay shown as one method with this name.
 */
public class SyncPaymethodMergeSetting extends Entity {

    private Integer wxpayMethodCode;
    private Integer alipayPayMethodCode;
    private String showName;

    public Integer getWxpayMethodCode() {
        return wxpayMethodCode;
    }

    public Integer getAlipayPayMethodCode() {
        return alipayPayMethodCode;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
