package cn.valririo.www.vo.sync;

import java.io.Serializable;

/**
 * A package of sync data received in one message, processed in order.
 */
public class SyncPackage implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private long packageUid;
    private int state;
    private String createdDatetime;
    private int syncTypeNumber;
    private String json;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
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

}
