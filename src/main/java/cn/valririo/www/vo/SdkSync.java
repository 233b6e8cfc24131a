/*
 * Holds one pushed change as a serializable bean: row id, uid, a key, a type number, the JSON body
 * as text, a time, sender and receiver user ids, and remarks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * One change the server pushes to this device (sync message): its kind, key and JSON body.
 */
public class SdkSync implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private long uid;
    /**
     * Key as text; nothing here checks that it is unique.
     */
    private String key;
    /**
     * A plain int; this class names none of its values.
     */
    private int syncTypeNumber;
    /**
     * The body stays unparsed text; nothing here parses or checks it.
     */
    private String json;
    private String datetime;
    private int fromUserId;
    private int toUserId;
    private String remarks;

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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getSyncTypeNumber() {
        return syncTypeNumber;
    }

    public void setSyncTypeNumber(int syncTypeNumber) {
        this.syncTypeNumber = syncTypeNumber;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * The sender id has a getter only, so it reads 0 on a message built with the setters.
     */
    public int getFromUserId() {
        return fromUserId;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

}
