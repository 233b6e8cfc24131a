package cn.valririo.www.vo.web_order;

import java.io.Serializable;

/**
 * An item of a web order, as listed in the order.
 */
public class Item extends ProductOrderItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
