/*
 * Carries one cashier action on a pending order as a Serializable bean for upload: who did it
 * (cashier uid, optional guider uid), a type text, content and key texts, the time as text, and a
 * list of detail logs. Every field but the detail list has a getter and a setter. The detail list
 * has only a getter and no initializer, so this class never assigns it and it starts null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * An operation the cashier did on a pending order (add, return, move ...), for upload.
 */
public class OperateLog implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The log entry's own id, separate from cashierUid.
     */
    private long uid;
    private long cashierUid;
    /**
     * Long rather than long, so "no guider" can be null; unboxing a null into a long throws
     * NullPointerException.
     */
    private Long guiderUid;
    private String operateType;
    private String operateContent;
    private String keyContent;
    private String operateDateTime;
    private List<ClientOperateDetailLog> clientOperateDetailLogs;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public Long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(Long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getOperateContent() {
        return operateContent;
    }

    public void setOperateContent(String operateContent) {
        this.operateContent = operateContent;
    }

    public String getKeyContent() {
        return keyContent;
    }

    public void setKeyContent(String keyContent) {
        this.keyContent = keyContent;
    }

    public String getOperateDateTime() {
        return operateDateTime;
    }

    public void setOperateDateTime(String operateDateTime) {
        this.operateDateTime = operateDateTime;
    }

    /**
     * Returns the list itself, not a copy, so a caller's changes alter this log.
     */
    public List<ClientOperateDetailLog> getClientOperateDetailLogs() {
        return clientOperateDetailLogs;
    }

}
