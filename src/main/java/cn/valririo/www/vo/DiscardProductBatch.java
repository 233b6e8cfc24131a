package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The batch a discarded quantity came from.
 */
public class DiscardProductBatch implements Serializable {
    private static final long serialVersionUID = 1L;
}
