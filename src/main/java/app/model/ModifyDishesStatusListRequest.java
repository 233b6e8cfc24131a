package app.model;

import java.util.List;

/**
 * Several dish status changes sent by the LAN host in one message.
 */
public class ModifyDishesStatusListRequest {
    private List<SyncBatch> items;

    public List<SyncBatch> getItems() {
        return items;
    }
}
