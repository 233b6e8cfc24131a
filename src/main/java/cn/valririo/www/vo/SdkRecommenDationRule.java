package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A product recommendation rule shown in the cashier.
 */
public class SdkRecommenDationRule implements Serializable {
    private static final long serialVersionUID = 1L;
}
