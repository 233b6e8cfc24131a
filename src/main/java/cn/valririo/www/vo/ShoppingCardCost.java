/*
 * Records how much of one ticket a single shopping card paid. It links the card uid, the customer
 * uid and the ticket uid with the amount, the remaining balance and the card's validity period.
 * Plain accessors read and write each field without checks, and deepCopy returns a separate object
 * holding the same values.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The part of a ticket paid with one shopping card.
 */
public class ShoppingCardCost implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private long customerUid;
    private long ticketUid;
    private String name;
    /**
     * Both amounts may be null until set, and nothing here relates the balance to the amount.
     */
    private BigDecimal amount;
    private BigDecimal balance;
    /**
     * Both validity times are kept as received text, unparsed, so any comparing or ordering of
     * them is done by callers.
     */
    private String startUseDateTime;
    private String expireDateTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getStartUseDateTime() {
        return startUseDateTime;
    }

    public void setStartUseDateTime(String startUseDateTime) {
        this.startUseDateTime = startUseDateTime;
    }

    public String getExpireDateTime() {
        return expireDateTime;
    }

    public void setExpireDateTime(String expireDateTime) {
        this.expireDateTime = expireDateTime;
    }

    /**
     * Copies all eight fields one by one. BigDecimal and String are immutable, so sharing their
     * references still leaves the copy independent: a setter on either object replaces only that
     * object's own reference. A field added to the class must also be added here, or the copy
     * keeps that field's default.
     */
    public ShoppingCardCost deepCopy() {
        ShoppingCardCost copy = new ShoppingCardCost();
        copy.uid = uid;
        copy.customerUid = customerUid;
        copy.ticketUid = ticketUid;
        copy.name = name;
        copy.amount = amount;
        copy.balance = balance;
        copy.startUseDateTime = startUseDateTime;
        copy.expireDateTime = expireDateTime;
        return copy;
    }

}
