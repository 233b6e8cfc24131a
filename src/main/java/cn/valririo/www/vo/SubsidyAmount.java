/*
 * Serializable record of one subsidy tied to a ticket by its uid. It holds the granted amount as a
 * BigDecimal and the grant time as unparsed text, each read and written through plain accessors.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A subsidy granted on a ticket.
 */
public class SubsidyAmount implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primitive long, so an unset ticket reads as 0.
     */
    private long ticketUid;
    private BigDecimal amount;
    private String subsidyDateTime;

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getSubsidyDateTime() {
        return subsidyDateTime;
    }

    public void setSubsidyDateTime(String subsidyDateTime) {
        this.subsidyDateTime = subsidyDateTime;
    }

}
