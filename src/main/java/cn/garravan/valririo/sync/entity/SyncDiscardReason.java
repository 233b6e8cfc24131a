/*
 * A discard reason whose text is readable through both getReason and getDetail; uid, userId,
 * sortValue and enable have no accessors here.
 */
package cn.garravan.valririo.sync.entity;

/**
 * A reason for discarding stock.
 */
public class SyncDiscardReason extends Entity {

    private long uid;
    private int userId;
    private String reason;
    private int sortValue;
    private int enable;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /** The reason's text. */
    public String getDetail() {
        // Same field as getReason, so setReason changes both results.
        return reason;
    }
}
