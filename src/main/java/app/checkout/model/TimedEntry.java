package app.checkout.model;

/**
 * 场景营销规则明细：实体编号、实体类型、包含类型、所属规则编号及明细编号。
 */
public class TimedEntry {
    private String entityType;
    /**
     * entityKey is a long and stays 0 until set.
     */
    private long entityKey;
    private int includeType;

    /**
     * uid and ruleUid can only be written; no getter reads them back.
     */
    private long uid;
    private long ruleUid;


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

    public void setRuleUid(long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
