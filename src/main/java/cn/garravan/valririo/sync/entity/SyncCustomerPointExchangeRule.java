/*
 * Read-only pair: the points needed, as a BigDecimal, and exchangeType, as an Integer that can be
 * null, unlike an int.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * How many points exchange for a coupon.
 */
public class SyncCustomerPointExchangeRule extends Entity {

    private BigDecimal pointToExchange;
    /**
     * Boxed, so unboxing a null result into an int throws NullPointerException.
     */
    private Integer exchangeType;

    public BigDecimal getPointToExchange() {
        return pointToExchange;
    }

    public Integer getExchangeType() {
        return exchangeType;
    }
}
