package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A product split off from another (separate product job).
 */
public class SdkSeparateProductItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
