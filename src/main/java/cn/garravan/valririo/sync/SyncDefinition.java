package cn.garravan.valririo.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * One sync message: its items are the inserts, updates, deletes or selects of entity rows, applied
 * in order.
 */
public class SyncDefinition {
    private long syncId;
    private String format;
    private List<SyncDefinitionItem> syncDefinitionItems = new ArrayList<>();

    public long getSyncId() {
        return syncId;
    }

    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public List<SyncDefinitionItem> getSyncDefinitionItems() {
        return syncDefinitionItems;
    }
}
