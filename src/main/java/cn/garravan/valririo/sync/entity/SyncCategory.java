/*
 * Category record carrying only its uid, read and written through one getter and one setter.
 */
package cn.garravan.valririo.sync.entity;

/**
 * A product category.
 */
public class SyncCategory extends Entity {

    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
