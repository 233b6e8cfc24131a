/*
 * Holds a ticket tag group: uid, user, name, a required flag, group type, sort value and enable
 * flag.
 */
package cn.garravan.valririo.sync.entity;

/**
 * A ticket tag group (e.g. dining purpose); isRequired 1 makes a tag mandatory.
 */
public class SyncUserTicketTagGroup extends Entity {

    private long uid;
    private int userId;
    private String name;
    /**
     * A short, so the setter needs a short argument, for example setIsRequired((short) 1).
     */
    private short isRequired;
    /**
     * An int group type code, which defaults to 0.
     */
    private int groupType;
    private int sortValue;
    private int enable;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setIsRequired(short isRequired) {
        this.isRequired = isRequired;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setName(String name) {
        this.name = name;
    }
}
