package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Quantity and amount of the pass-product lines of one ticket.
 */
public class PromotionPassProductData implements Serializable {

    public BigDecimal totalQty;
    public BigDecimal totalAmount;
}
