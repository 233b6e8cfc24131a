/*
 * Holds a card number, a balance and the card's rule. Number and balance have setters; the rule
 * has only a getter.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkPrepaidCardRule;
import java.math.BigDecimal;

/**
 * A prepaid card sold on a ticket.
 */
public class PrepaidCard {

    private String cardNumber;
    /**
     * Null until set; the setter accepts any value, including zero and negatives.
     */
    private BigDecimal balance;
    private SdkPrepaidCardRule sdkPrepaidCardRule;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public SdkPrepaidCardRule getSdkPrepaidCardRule() {
        return sdkPrepaidCardRule;
    }
}
