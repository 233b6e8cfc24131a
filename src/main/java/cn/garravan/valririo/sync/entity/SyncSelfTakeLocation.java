/*
 * Holds a self-pickup location: uid, owning user, name, address and enable flag.
 */
package cn.garravan.valririo.sync.entity;

/**
 * A self-pickup location.
 */
public class SyncSelfTakeLocation extends Entity {

    private long uid;
    private int userId;
    private String name;
    private String address;
    private int enable;
}
