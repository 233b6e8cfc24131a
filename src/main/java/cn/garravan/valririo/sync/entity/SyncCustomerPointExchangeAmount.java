package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * How much money a number of points exchanges for.
 */
public class SyncCustomerPointExchangeAmount extends Entity {

    private long uid;
    private int userId;
    private BigDecimal pointExchangeAmount;
    private BigDecimal amountToExchange;
    private int amountExchangeMode;
    private BigDecimal maxPercentage;

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }
}
