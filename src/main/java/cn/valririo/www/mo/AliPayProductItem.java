package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A product line of an online pay order.
 */
public class AliPayProductItem implements Serializable {
}
