package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * One rate of the tip (gratuity) rule printed on a ticket.
 */
public class SyncTicketGratuityRuleItem extends Entity {

    private BigDecimal rate;

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }
}
