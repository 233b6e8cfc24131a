package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The rule of a prepaid card sold on a ticket: its price and its period of validity.
 */
public class SdkPrepaidCardRule implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal sellPrice;
    private String beginDateTime;
    private String endDateTime;

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }
}
