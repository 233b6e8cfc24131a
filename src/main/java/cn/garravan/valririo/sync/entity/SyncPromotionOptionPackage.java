/*
 * Holds a named package of promotion options, with its option quantity, order and enable flag.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * A package of promotion options.
 */
public class SyncPromotionOptionPackage extends Entity {

    private long uid;
    private int userId;
    private String name;
    /**
     * BigDecimal, so fractional quantities are kept exactly.
     */
    private BigDecimal optionQuantity;
    private int packageOrder;
    private int enable;
}
