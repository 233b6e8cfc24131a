/*
 * Mutable reply from the LAN host for a hang job. It carries a status and message string, the
 * account, int type and version type, a mark number, hang order and item uids, a list of receipt
 * uids to delete, and a map of same ids. Every field has a plain getter and setter with no checks.
 */
package cn.valririo.www.mo;

import java.util.HashMap;
import java.util.List;

/**
 * The LAN host's reply to a hang job.
 */
public class SocketFenleVexRespond {

    /**
     * A String rather than a code, so compare it with equals, not ==.
     */
    private String status;
    private String account;
    private int type;
    private int versionType;
    private String message;
    private String markNO;
    /**
     * Primitive longs, so an absent uid in the reply reads as 0 rather than null.
     */
    private long hangOrderUid;
    private long hangOrderItemUid;
    /**
     * No default list is created, so this is null when the reply carries none; iterate only after
     * a null check.
     */
    private List<Long> deleteReceiptUids;
    /**
     * Keys and values are typed Object, so readers must cast entries, and a key's runtime type
     * matters: a Long key is not found by get with an Integer of the same value.
     */
    private HashMap<Object, Object> sameIdMap;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVersionType() {
        return versionType;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public long getHangOrderItemUid() {
        return hangOrderItemUid;
    }

    public void setHangOrderItemUid(long hangOrderItemUid) {
        this.hangOrderItemUid = hangOrderItemUid;
    }

    public List<Long> getDeleteReceiptUids() {
        return deleteReceiptUids;
    }

    public void setDeleteReceiptUids(List<Long> deleteReceiptUids) {
        this.deleteReceiptUids = deleteReceiptUids;
    }

    public HashMap<Object, Object> getSameIdMap() {
        return sameIdMap;
    }

    public void setSameIdMap(HashMap<Object, Object> sameIdMap) {
        this.sameIdMap = sameIdMap;
    }
}
