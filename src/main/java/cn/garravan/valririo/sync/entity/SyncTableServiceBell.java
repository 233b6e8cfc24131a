/*
 * Carries one service-bell call from a table: a uid, the table number, the requested service items
 * as one string, and a sync time as text.
 */
package cn.garravan.valririo.sync.entity;

/**
 * A call from a table's service bell: the table, the services asked for and when.
 */
public class SyncTableServiceBell extends Entity {

    private long uid;
    private String tableNo;
    /**
     * The items are a single String, and no splitting or parsing happens here.
     */
    private String serviceItems;
    /**
     * The sync time is text, not a Date, so its format is not checked.
     */
    private String syncTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public String getServiceItems() {
        return serviceItems;
    }

    public void setServiceItems(String serviceItems) {
        this.serviceItems = serviceItems;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }
}
