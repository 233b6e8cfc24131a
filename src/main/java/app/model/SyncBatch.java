/*
 * Read-only holder of a dish status period, a list of ids and a sequence number, with no setters
 * or logic.
 */
package app.model;

import cn.valririo.www.hostclient.objects.DishesStatus;

import java.util.List;

public class SyncBatch {
    private DishesStatus period;
    private List<Long> ids;
    private long sequence;

    public DishesStatus getPeriod() {
        return period;
    }

    public List<Long> getIds() {
        return ids;
    }

    public long getSequence() {
        return sequence;
    }
}
