/*
 * Describes how brand (hang) numbers are made: prefix settings, a separate POS prefix, and a start
 * and end number. Only the user id has a setter.
 */
package cn.garravan.valririo.sync.entity;

/**
 * How hang numbers (brand numbers) are made: the prefix and the number range.
 */
public class SyncUserBrandNoRule extends Entity {

    private int userId;
    /**
     * Prefix type and status are int codes, and the code here gives them no meaning.
     */
    private int prefixType;
    private int prefixStatus;
    private String prefix;
    private String posPrefix;
    /**
     * The range ends are Strings, so any numeric check must parse them first; as strings "9" sorts
     * after "10".
     */
    private String startBrandNo;
    private String endBrandNo;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getPrefixType() {
        return prefixType;
    }

    public int getPrefixStatus() {
        return prefixStatus;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getPosPrefix() {
        return posPrefix;
    }

    public String getStartBrandNo() {
        return startBrandNo;
    }

    public String getEndBrandNo() {
        return endBrandNo;
    }
}
