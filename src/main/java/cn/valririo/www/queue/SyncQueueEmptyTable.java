package cn.valririo.www.queue;

import cn.garravan.valririo.sync.entity.Entity;

/**
 * An empty table announced for a food queue; memberUid is the member it was offered to.
 */
public class SyncQueueEmptyTable extends Entity {

    private String queueName;
    private String tableName;

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
