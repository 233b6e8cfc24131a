package cn.valririo.www.mo;

import java.math.BigDecimal;

/**
 * How many points a traveller gets: point per amount.
 */
public class TravelerPointTransferRuleParam {

    private BigDecimal amount;
    private BigDecimal point;

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getPoint() {
        return point;
    }
}
