package app.point;

import java.io.Serializable;

/**
 * The shop's member point rule (a customerpointrule row): whether it is on, and how points are
 * spent (exchangeType 2: for products).
 */
public class PointRule implements Serializable {
    private int enable;
    private int exchangeType;

    public int getEnable() {
        return enable;
    }

    public int getExchangeType() {
        return exchangeType;
    }
}
