package cn.garravan.valririo.sync.entity;

/**
 * A ticket tag and the group it belongs to.
 */
public class SyncUserTicketTag extends Entity {

    private long uid;
    private int userId;
    private Long groupUid;
    private String name;
    private int sortValue;
    private int enable;

    public Long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
    }
}
