/*
 * Holds one shopping card as a serializable bean: its uid, the uid of its card rule, the
 * BigDecimal balance, an enable flag and three date-times kept as text.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A shopping card a customer holds: its rule, balance and validity.
 */
public class SdkShoppingCard implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private long shoppingCardRuleUid;
    /**
     * Null until set, and nothing here stops the balance from going negative.
     */
    private BigDecimal balance;
    private int enable;
    /**
     * The date-times are plain strings, never parsed or compared here, so nothing in this class
     * tells whether the card has expired.
     */
    private String purchaseDateTime;
    private String startUseDateTime;
    private String expireDateTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /**
     * Purchase time has no setter in this class, so it stays null on a card built with the
     * setters.
     */
    public String getPurchaseDateTime() {
        return purchaseDateTime;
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

}
