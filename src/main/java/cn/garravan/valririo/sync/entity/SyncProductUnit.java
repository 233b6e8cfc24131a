/*
 * Carries one product unit: its long uid, the owning user id, a display name and an enable flag.
 */
package cn.garravan.valririo.sync.entity;

/**
 * A product unit (piece, box, kg...).
 */
public class SyncProductUnit extends Entity {

    /**
     * The long uid is what SyncProductUnitExchange.productUnitUid holds to point at a unit.
     */
    private long uid;
    private int userId;
    private String name;
    private int enable;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
