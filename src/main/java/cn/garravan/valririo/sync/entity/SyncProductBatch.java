/*
 * Batch record pairing a uid with its batchNo text, both read and written through plain accessors.
 */
package cn.garravan.valririo.sync.entity;

/**
 * A product batch.
 */
public class SyncProductBatch extends Entity {

    private long uid;
    /**
     * A String, so a batch number such as 007 keeps its zeros.
     */
    private String batchNo;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }
}
