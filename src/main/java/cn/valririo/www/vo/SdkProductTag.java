/*
 * Holds one product tag as a serializable bean: the owning user id, its own uid, display name,
 * position among tags and the uid of its group. That uid links the tag to an SdkProductTagGroup by
 * value only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A product tag (e.g. a cashier tag) within a tag group.
 */
public class SdkProductTag implements Serializable {
    private static final long serialVersionUID = 1L;

    private int userId;
    private long uid;
    private String name;
    private int orderIndex;
    private long groupUid;

    /**
     * Leaves every number at 0 and the name null, for serializers and setters to fill.
     */
    public SdkProductTag() {
    }

    /**
     * Arguments go in field order: user id, uid, name, order index, group uid.
     */
    public SdkProductTag(int userId, long uid, String name, int orderIndex, long groupUid) {
        this.userId = userId;
        this.uid = uid;
        this.name = name;
        this.orderIndex = orderIndex;
        this.groupUid = groupUid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

}
