/*
 * Holds one page of records as deserialized from the server reply. result may be null or empty,
 * and this class never compares totalSize with result's size.
 */
package cn.valririo.www.queue;

import java.io.Serializable;
import java.util.List;

/**
 * One page of queue number records from pos/v1/queueNumber/queryQueueNumberRecordPage.
 */
public class Page implements Serializable {

    private int totalSize;
    private List<SyncQueueNumberRecord> result;

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public List<SyncQueueNumberRecord> getResult() {
        return result;
    }

    public void setResult(List<SyncQueueNumberRecord> result) {
        this.result = result;
    }
}
