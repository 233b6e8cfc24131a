package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.List;

/**
 * The new web orders of a notification.
 */
public class NewPendingWebOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SdkSocketOrder> orders;

    public List<SdkSocketOrder> getOrders() {
        return orders;
    }

}
