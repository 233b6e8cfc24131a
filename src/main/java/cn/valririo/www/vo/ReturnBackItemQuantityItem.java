/*
 * Pairs one pending-order item uid with a quantity to return; both are set only by the constructor
 * and have no getters here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * How much of one pending-order item is returned.
 */
public class ReturnBackItemQuantityItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long hangItemUid;
    private BigDecimal quantity;

    /**
     * Stores the values as given, with no null or sign check.
     */
    public ReturnBackItemQuantityItem(Long hangItemUid, BigDecimal quantity) {
        this.hangItemUid = hangItemUid;
        this.quantity = quantity;
    }
}
