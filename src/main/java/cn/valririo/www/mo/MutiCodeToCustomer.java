package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A traveller (tour guide) credited with customers: what they bought so far.
 */
public class MutiCodeToCustomer implements Serializable {

    private int totalQuantity;
    private BigDecimal totalAmount;

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }
}
