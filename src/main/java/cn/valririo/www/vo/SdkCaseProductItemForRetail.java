package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A case item as used by retail unpacking.
 */
public class SdkCaseProductItemForRetail extends SdkCaseProductItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
