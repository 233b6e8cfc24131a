package cn.valririo.www.vo.web_order;

import java.io.Serializable;

/**
 * A web order as the server pushes it in a notification.
 */
public class SdkSocketOrder extends ProductOrderAndItems implements Serializable {
    private static final long serialVersionUID = 1L;
}
