package cn.valririo.www.hostclient.objects;

import cn.garravan.valririo.sync.entity.Entity;

/**
 * Read-only here, with no setters. uid, tableUid and tableSeq are separate longs. Lock, create
 * and update times are kept as Strings, not longs.
 */
public class TableRecord extends Entity {
    private long uid;
    private long tableSeq;
    private long tableUid;
    private long userId;
    private long cashierUid;
    private String deviceId;
    private String deviceName;
    private String lockDateTime;
    private String createDateTime;
    private String updateDateTime;

    public String getDeviceName() {
        return deviceName;
    }

    public long getTableSeq() {
        return tableSeq;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public String getLockDateTime() {
        return lockDateTime;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getTableUid() {
        return tableUid;
    }

    public long getUid() {
        return uid;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public long getUserId() {
        return userId;
    }
}
