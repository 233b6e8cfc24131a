package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A price in force for a product now (time-limited price).
 */
public class SdkCurrentPrice implements Serializable {
    private static final long serialVersionUID = 1L;
}
