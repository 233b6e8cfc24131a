/*
 * Serializable, fully mutable record of one hang order as the server stores it. It holds a long
 * uid and group uid, the table number, hang time and order number as strings, int status and table
 * state, the host extension version, the restaurant area and a details string. Each field has a
 * matching getter and setter with no checks, so callers carry all validation.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A hang order kept on the server (self-service hang order of the host version V2).
 */
public class SelfHangOrderTemp implements Serializable {

    private long uid;
    private String tableNo;
    /**
     * Kept as text; nothing here parses it, so sorting by time depends on the string format the
     * filler uses.
     */
    private String hangTime;
    private int status;
    private String orderNo;
    private String hostExtensionVersion;
    private int tableState;
    /**
     * Unlike uid and groupUid, this id is a String, so compare it with equals rather than ==.
     */
    private String restaurantAreaUid;
    private long groupUid;
    /**
     * Free-form text that this class never parses; its structure is set by whoever writes and
     * reads it.
     */
    private String details;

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

    public String getHangTime() {
        return hangTime;
    }

    public void setHangTime(String hangTime) {
        this.hangTime = hangTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getHostExtensionVersion() {
        return hostExtensionVersion;
    }

    public void setHostExtensionVersion(String hostExtensionVersion) {
        this.hostExtensionVersion = hostExtensionVersion;
    }

    public int getTableState() {
        return tableState;
    }

    public void setTableState(int tableState) {
        this.tableState = tableState;
    }

    public String getRestaurantAreaUid() {
        return restaurantAreaUid;
    }

    public void setRestaurantAreaUid(String restaurantAreaUid) {
        this.restaurantAreaUid = restaurantAreaUid;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
