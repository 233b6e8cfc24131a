package app.checkout.model;

import cn.garravan.valririo.checkout.vo.DiscountModelType;

/**
 * Pairs a target number with its discount model type, both exposed through getters only.
 */
public class DiscountTarget {
    private DiscountModelType targetModelType;
    private long targetNo;

    public DiscountModelType getTargetModelType() {
        return targetModelType;
    }

    public long getTargetNo() {
        return targetNo;
    }
}
