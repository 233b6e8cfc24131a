/*
 * Holds the outcome of one hang operation as a mutable bean. A sender creates it with the
 * no-argument constructor, sets type and result, fills whichever payload fields that type uses,
 * and posts it; receivers read the getters. No setter checks or converts its value, so any field
 * the sender skips keeps its Java default of 0, false or null.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.HangPaymentInfo;
import java.util.List;

/**
 * Result of a hang (pending order) operation with the host. result is 112233 on success and
 * 112255 on failure; the uids are filled only by the types that carry them.
 */
public class HangEvent {
    private int type;
    /**
     * With the no-argument constructor this starts at 0, which is neither of the two codes in the
     * class comment. A receiver comparing against those codes therefore treats an unset result as
     * neither success nor failure.
     */
    private int result;
    private int versionType;
    private String msg;
    private String markNO;
    private long hangOrderUid;
    private long hangOrderItemUid;
    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * through getDeleteReceiptUids. It stays null when the sender never sets it.
     */
    private List<Long> deleteReceiptUids;
    private long sameId;
    private HangPaymentInfo hangPaymentInfo;

    public HangEvent() {
    }

    public int getType() {
        return type;
    }

    public int getResult() {
        return result;
    }

    public int getVersionType() {
        return versionType;
    }

    public String getMsg() {
        return msg;
    }

    public String getMarkNO() {
        return markNO;
    }

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public long getHangOrderItemUid() {
        return hangOrderItemUid;
    }

    public List<Long> getDeleteReceiptUids() {
        return deleteReceiptUids;
    }

    public long getSameId() {
        return sameId;
    }

    public HangPaymentInfo getHangPaymentInfo() {
        return hangPaymentInfo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public void setHangOrderItemUid(long hangOrderItemUid) {
        this.hangOrderItemUid = hangOrderItemUid;
    }

    public void setDeleteReceiptUids(List<Long> deleteReceiptUids) {
        this.deleteReceiptUids = deleteReceiptUids;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public void setHangPaymentInfo(HangPaymentInfo hangPaymentInfo) {
        this.hangPaymentInfo = hangPaymentInfo;
    }
}
