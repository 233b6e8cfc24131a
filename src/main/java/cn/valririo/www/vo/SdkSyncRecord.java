/*
 * Holds one seen sync key as a serializable bean: row id, uid, user and receiver ids, the key, a
 * time, a state number and a creation date.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A sync key this device has seen, with its state (0 new, 1 done, 2 received).
 */
public class SdkSyncRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private long uid;
    private int userId;
    private int toUserId;
    /**
     * Key as text; it matches SdkSync.key by name only, and nothing here links the two.
     */
    private String key;
    private String datetime;
    /**
     * A plain int; nothing here keeps it to the listed states or orders the moves between them.
     */
    private int state;
    private String createDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The creation date has a setter but no getter in this class.
     */
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

}
