package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A traveller (tour guide) credited with customers: what they bought so far.
 */
public class MutiCodeToCustomer implements Serializable {

    private int totalQuantity;
    private BigDecimal totalAmount;
    // when the customer first bought through the traveller, and the buyer's id for the invite link
    private String travelCreateDatetime;
    private String buyerId;

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public String getTravelCreateDatetime() {
        return travelCreateDatetime;
    }

    public String getBuyerId() {
        return buyerId;
    }
}
