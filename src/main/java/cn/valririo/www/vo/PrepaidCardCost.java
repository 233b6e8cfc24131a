/*
 * Records how much of a ticket one prepaid card paid: the card's sn and number, the amount taken
 * and the balance, as a Serializable bean with getters and setters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The part of a ticket paid with a prepaid card.
 */
public class PrepaidCardCost implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sn;
    private String cardNumber;
    /**
     * Amount and balance are separate BigDecimals; nothing here derives one from the other, so the
     * caller keeps them consistent.
     */
    private BigDecimal amount;
    private BigDecimal balance;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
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

}
