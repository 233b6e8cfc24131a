package app.checkout.model;

import cn.garravan.valririo.checkout.vo.DiscountModelType;

/**
 * Stores a from and a to discount model type, fixed at construction because no setters are
 * declared.
 */
public class DiscountPair {
    private DiscountModelType fromType;
    private DiscountModelType toType;

    public DiscountPair(DiscountModelType fromType, DiscountModelType toType) {
        this.fromType = fromType;
        this.toType = toType;
    }
}
