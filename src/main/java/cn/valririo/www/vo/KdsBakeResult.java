package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The bake kitchen display (KDS) a product is sent to, as chosen by the cashier.
 */
public class KdsBakeResult implements Serializable {
    private static final long serialVersionUID = 1L;
}
