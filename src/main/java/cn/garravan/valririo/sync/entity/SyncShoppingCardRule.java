/*
 * Describes a shopping card rule with a name, enable flag, validity length in days and a pay
 * limit.
 */
package cn.garravan.valririo.sync.entity;

/**
 * A shopping card rule.
 */
public class SyncShoppingCardRule extends Entity {

    private long uid;
    private int userId;
    private String name;
    private int enable;
    /**
     * Duration and pay limit are plain ints, and neither is checked here.
     */
    private int durationInDays;
    private int payLimit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
