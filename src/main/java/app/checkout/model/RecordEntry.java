package app.checkout.model;

/**
 * uid has only a setter. The other fields are read back through their getters.
 */
public class RecordEntry {
    private long uid;
    private int includeType;
    private String entityType;
    /**
     * This is nullable. RecordGroup treats an entry whose group is null as absent, whatever
     * its includeType.
     */
    private Integer group;
    private long entityKey;

    public long getEntityKey() {
        return entityKey;
    }

    public String getEntityType() {
        return entityType;
    }

    public Integer getGroup() {
        return group;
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

    public void setGroup(Integer group) {
        this.group = group;
    }

    public void setIncludeType(int includeType) {
        this.includeType = includeType;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
