package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A package (take-away box) charged on an order.
 */
public class SdkProductOrderPackage implements Serializable {
    private static final long serialVersionUID = 1L;
}
