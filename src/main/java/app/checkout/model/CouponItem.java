/*
 * One entity entry in a coupon's scope: an entity type name, the entity's key and an include type
 * code, all filled through setters.
 */
package app.checkout.model;

/**
 * Fields start at 0 and null. Only entityKey, entityType and includeType can be read back.
 */
public class CouponItem {
    private long uid;
    private String entityType;
    private long entityKey;
    /**
     * includeType is a plain int code and stays 0 until setIncludeType is called.
     */
    private int includeType;

    public long getEntityKey() {
        return entityKey;
    }

    public String getEntityType() {
        return entityType;
    }

    public int getIncludeType() {
        return includeType;
    }

    public void setEntityKey(long entityKey) {
        this.entityKey = entityKey;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setIncludeType(int includeType) {
        this.includeType = includeType;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
