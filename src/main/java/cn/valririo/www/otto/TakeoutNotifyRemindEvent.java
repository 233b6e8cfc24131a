package cn.valririo.www.otto;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * A reminder for a takeout order: type is the notice code ("173" cooking reminder, "174"
 * delivery changed, "175" comment changed), remarkInfo its JSON details.
 */
public class TakeoutNotifyRemindEvent {
    private String type;
    private ProductOrderAndItems order;
    private String remarkInfo;

    public TakeoutNotifyRemindEvent(String type, ProductOrderAndItems order, String remarkInfo) {
        this.type = type;
        this.order = order;
        this.remarkInfo = remarkInfo;
    }

    public String getType() {
        return type;
    }

    public ProductOrderAndItems getOrder() {
        return order;
    }

    public String getRemarkInfo() {
        return remarkInfo;
    }
}
